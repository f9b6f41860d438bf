/*
 * Serializable record of one watch-module directory entry, with media paths, titles and status
 * strings plus a few flags, alongside the SQL that creates the local table for such records. The
 * accessors only store and return values. Column names in CREATE_TABLE_SQL mirror most field
 * names, so code that writes or reads rows must keep the two lists aligned by hand; nothing here
 * maps between them.
 */
package com.zalvetor.model;

import java.io.Serializable;

/**
 * 看电视模块下载Model
 * 
 */
public class WatchLooKBean implements Serializable {

	private static final long serialVersionUID = -7046033046292615975L;
	private String watchDirectoryId; // 看电视模块目录ID
	private String directoryPic; // 看电视模块目录适配图片URL
	private String directoryTitle; // 看电视模块目录标题
	private String directorySubtitle; // 看电视模块目录副标题
	private String type; // 看电视模块目录类型
	private String watchTypeId; // 看电视模块目录类型ID
	private String createtime; // 看电视模块目录创建时间
	private String videoPath; // 看电视模块视频Media Source【视频】
	private String contentPath; // 看电视模块目录Content【图片】
	private String status; // 看电视模块目录状态
	private String contentType; // 看电视模块目录Content类型
	/**
	 * Because the field is named isPicture, the bean property derived from isPicture() and
	 * setPicture is picture, not isPicture.
	 */
	private boolean isPicture; // 是否是子内容
	private String watchSubjectId;
	/**
	 * Public while the other fields are private; its table column is filepath, whose lower-case
	 * name differs from the field name.
	 */
	public String filePath;
	
	/**
	 * An int rather than a boolean, 0 by default. It has no column in CREATE_TABLE_SQL, and
	 * neither do isPicture, pic, timestamp or togetherId, so the table as created has nowhere to
	 * keep those values.
	 */
	private int isReaded;
	
	private String pic;
	private String timestamp;
	
	private String togetherId;
	
	public String getTogetherId() {
		return togetherId;
	}

	public void setTogetherId(String togetherId) {
		this.togetherId = togetherId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getWatchSubjectId() {
		return watchSubjectId;
	}

	public void setWatchSubjectId(String watchSubjectId) {
		this.watchSubjectId = watchSubjectId;
	}

	/**
	 * Static, so it returns the class constant and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isPicture() {
		return isPicture;
	}

	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWatchTypeId() {
		return watchTypeId;
	}

	public void setWatchTypeId(String watchTypeId) {
		this.watchTypeId = watchTypeId;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	/**
	 * Concatenated into CREATE_TABLE_SQL when the class initialises, so the two names always
	 * agree.
	 */
	public final static String TABLE_NAME = "watchcollect";

	/**
	 * Uses SQLite-style INTEGER PRIMARY KEY AUTOINCREMENT for an id column that has no matching
	 * field, followed by thirteen text columns in field order from watchDirectoryId to filepath.
	 * Because of IF NOT EXISTS, running it against an existing table does nothing, so a column
	 * added to this string never reaches a table that was already created.
	 */
	public final static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT" 
			+ ",watchDirectoryId text"
			+ ",directoryPic text"
			+ ", directoryTitle text"
			+ ", directorySubtitle text" 
			+ ", type text" 
			+ ", watchTypeId text"
			+ ", createtime text"
			+ ", videoPath text" 
			+ ", contentPath text" 
			+ ", status text"
			+ ", contentType text"
			+ ", watchSubjectId text"
			+ ",filepath text"
			+ ")";

}
