/*
 * Serializable holder of nine strings and one boolean, download, each behind a plain getter and
 * setter with no checks.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class AppGeneralize implements Serializable {

	private static final long serialVersionUID = -2862872641196751930L;

	/**
	 * id is a String here, not the int used by the bean package classes.
	 */
	private String id;
	private String title;
	private String subtitle;
	private String downloadpath;
	private String imagepath;
	private String name;
	private String createtime;
	/**
	 * A String, so download counts need parsing before any arithmetic.
	 */
	private String downloadnumber;
	/**
	 * position is also text, so any ordering by it is up to the caller.
	 */
	private String position;
	/**
	 * Defaults to false until setDownload is called. Unlike the other fields it is a primitive, so
	 * it can never be null.
	 */
	private boolean download;

	public boolean getDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDownloadpath() {
		return downloadpath;
	}

	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getDownloadnumber() {
		return downloadnumber;
	}

	public void setDownloadnumber(String downloadnumber) {
		this.downloadnumber = downloadnumber;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
