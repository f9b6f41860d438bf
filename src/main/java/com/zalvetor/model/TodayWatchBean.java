/*
 * Serializable display item with text, a link, image and video paths, a length string, an int flag
 * and a font size. Every field is public and also has a getter and setter, so code may bypass the
 * accessors; both routes read and write the same storage.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class TodayWatchBean implements Serializable {
	
	private static final long serialVersionUID = -8284681429655246681L;
	/**
	 * Defaults to 0 on each new instance; nothing in this class interprets other values.
	 */
	public int flg = 0;	
	public String text;
	public String url;
	public String vimgpath;
	public String videopath;
	public String videoLenth;
	/**
	 * Starts at 16 for every new instance until setFontsize changes it; a deserialized copy keeps
	 * whatever value was serialized.
	 */
	public float fontsize = 16f;
	
	public String getVideoLenth() {
		return videoLenth;
	}
	public void setVideoLenth(String videoLenth) {
		this.videoLenth = videoLenth;
	}
	public float getFontsize() {
		return fontsize;
	}
	public void setFontsize(float fontsize) {
		this.fontsize = fontsize;
	}
	public String getVimgpath() {
		return vimgpath;
	}
	public void setVimgpath(String vimgpath) {
		this.vimgpath = vimgpath;
	}
	public String getVideopath() {
		return videopath;
	}
	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}
	public int getFlg() {
		return flg;
	}
	public void setFlg(int flg) {
		this.flg = flg;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
