/*
 * Mutable record of one image entry: type, image and directory ids, status, creation time, title
 * and subtitle, description, creator, content path and timestamp, all strings. The fields are
 * public and each also has a getter and setter, so a direct write has the same effect as a setter
 * call. It does not implement Serializable.
 */
package com.zalvetor.model;

public class WatchImageInfosModel {
	
	
	public String watchTypeId;
	public String watchImageId;
	public String status;
	public String directoryId;			
	public String createtime;		
	public String title;			
	public String subtitle;	
	public String imageDesc;		
	public String creater;			
	/**
	 * Capitalised unlike the other fields; bean introspection still derives the property name
	 * contentPath from getContentPath, but anything that matches on field names sees ContentPath.
	 */
	public String ContentPath;
	public String timestamp;
	
	

	
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getWatchTypeId() {
		return watchTypeId;
	}
	public void setWatchTypeId(String watchTypeId) {
		this.watchTypeId = watchTypeId;
	}
	public String getWatchImageId() {
		return watchImageId;
	}
	public void setWatchImageId(String watchImageId) {
		this.watchImageId = watchImageId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDirectoryId() {
		return directoryId;
	}
	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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
	public String getImageDesc() {
		return imageDesc;
	}
	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getContentPath() {
		return ContentPath;
	}
	/**
	 * No this. prefix is needed because the parameter is contentPath and the field is ContentPath,
	 * which Java treats as different names.
	 */
	public void setContentPath(String contentPath) {
		ContentPath = contentPath;
	}

}
