/*
 * Mutable data holder for one watch entry: identifiers, display texts, image, video and content
 * paths, a status, a creation time and a collect value, all kept as strings, plus a picture flag.
 * It has no logic. Each field is read and written only through its own getter and setter, so
 * nothing is checked or converted. Every field starts as null, or false for the flag, until a
 * setter runs.
 */
package com.zalvetor.model;

public class WatchSubjectModel {
	
	private String watchSubjectId;//专题ID
	private String watchDirectoryId;
	private String watchTypeId;
	private String contentType;
	private String status;
	/**
	 * Kept as the raw text it was given; no date parsing or format check happens here.
	 */
	private String createtime;
	private String directoryPic;
	private String directoryTitle;
	private String directorySubtitle;
	private String videoPath;
	private String contentPath;
	/**
	 * Held as text rather than a boolean, and nothing in this class interprets its value.
	 */
	private String collect;
	/*图片标识*/
	private boolean isPicture;
	
	
	/**
	 * The boolean accessors follow the JavaBeans is/set pattern, so the bean property is named
	 * picture even though the field is isPicture.
	 */
	public boolean isPicture() {
		return isPicture;
	}
	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getWatchDirectoryId() {
		return watchDirectoryId;
	}
	public void setWatchDirectoryId(String watchDirectoryId) {
		this.watchDirectoryId = watchDirectoryId;
	}
	public String getDirectoryPic() {
		return directoryPic;
	}
	public void setDirectoryPic(String directoryPic) {
		this.directoryPic = directoryPic;
	}
	public String getDirectoryTitle() {
		return directoryTitle;
	}
	public void setDirectoryTitle(String directoryTitle) {
		this.directoryTitle = directoryTitle;
	}
	public String getDirectorySubtitle() {
		return directorySubtitle;
	}
	public void setDirectorySubtitle(String directorySubtitle) {
		this.directorySubtitle = directorySubtitle;
	}
	public String getWatchTypeId() {
		return watchTypeId;
	}
	public void setWatchTypeId(String watchTypeId) {
		this.watchTypeId = watchTypeId;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getContentPath() {
		return contentPath;
	}
	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getWatchSubjectId() {
		return watchSubjectId;
	}
	public void setWatchSubjectId(String watchSubjectId) {
		this.watchSubjectId = watchSubjectId;
	}
	public String getCollect() {
		return collect;
	}
	public void setCollect(String collect) {
		this.collect = collect;
	}
}
