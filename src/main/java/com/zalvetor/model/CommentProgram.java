/*
 * Serializable holder of ten strings and one int, type, each behind a plain getter and setter with
 * no checks.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class CommentProgram implements Serializable {

	/**
	 * Changing this value makes previously serialized CommentProgram streams fail to load.
	 */
	private static final long serialVersionUID = -328995678505363116L;

	private String commentid;
	private String programid;
	/**
	 * tvid and programid are both kept as strings, and nothing requires either one to be present.
	 */
	private String tvid;
	private String userid;
	private String username;
	private String userpic;
	private String content;
	private String createtime;
	/**
	 * The only primitive field, so it defaults to 0 when unset and cannot be null, unlike the
	 * String type in CommentLook.
	 */
	private int type;
	/**
	 * brow_index and timelength are free text, so any numeric use needs the caller to parse them.
	 */
	private String brow_index;
	private String timelength;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getTvid() {
		return tvid;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBrow_index() {
		return brow_index;
	}

	public void setBrow_index(String brow_index) {
		this.brow_index = brow_index;
	}

	public String getTimelength() {
		return timelength;
	}

	public void setTimelength(String timelength) {
		this.timelength = timelength;
	}
}
