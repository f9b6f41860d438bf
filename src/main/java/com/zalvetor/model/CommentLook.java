/*
 * Serializable holder of ten strings, each behind a plain getter and setter with no checks.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class CommentLook implements Serializable {

	private static final long serialVersionUID = -2023017243632898711L;

	private String dirCommentId;
	private String userId;
	private String userName;
	private String userPic;
	private String content;
	/**
	 * type is a String here, while CommentProgram keeps its type as an int, so moving values
	 * between the two needs a parse.
	 */
	private String type;
	private String directoryId;
	/**
	 * createtime is text, with no date parsing here.
	 */
	private String createtime;
	/**
	 * timelength is text, so any arithmetic on lengths needs the caller to parse it.
	 */
	private String timelength;
	/**
	 * browindex is stored as given, with no range or format check.
	 */
	private String browindex;

	public String getDirCommentId() {
		return dirCommentId;
	}

	public void setDirCommentId(String dirCommentId) {
		this.dirCommentId = dirCommentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getTimelength() {
		return timelength;
	}

	public void setTimelength(String timelength) {
		this.timelength = timelength;
	}

	public String getBrowindex() {
		return browindex;
	}

	public void setBrowindex(String browindex) {
		this.browindex = browindex;
	}
}
