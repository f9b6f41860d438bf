package com.zalvetor.bean;

import java.io.Serializable;

/**
 * A serializable record of status and count values for hobby, comment and collection. All six are
 * strings, so counts are not numbers here and must be parsed by callers. No constructor or checks
 * exist, so fields start null.
 */
public class StatusAndCount implements Serializable {

	private static final long serialVersionUID = 1350237370528762565L;

	private String hobbystatus;
	private String commentstatus;
	private String collectionstatus;
	/**
	 * The field and its accessors all use the spelling hobbycoount, so code that maps by property
	 * name must match it exactly.
	 */
	private String hobbycoount;
	private String commentcount;
	private String collectioncount;

	public String getHobbystatus() {
		return hobbystatus;
	}

	public void setHobbystatus(String hobbystatus) {
		this.hobbystatus = hobbystatus;
	}

	public String getCommentstatus() {
		return commentstatus;
	}

	public void setCommentstatus(String commentstatus) {
		this.commentstatus = commentstatus;
	}

	public String getCollectionstatus() {
		return collectionstatus;
	}

	public void setCollectionstatus(String collectionstatus) {
		this.collectionstatus = collectionstatus;
	}

	public String getHobbycoount() {
		return hobbycoount;
	}

	public void setHobbycoount(String hobbycoount) {
		this.hobbycoount = hobbycoount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getCollectioncount() {
		return collectioncount;
	}

	public void setCollectioncount(String collectioncount) {
		this.collectioncount = collectioncount;
	}
}
