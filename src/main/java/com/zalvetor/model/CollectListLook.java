/*
 * Serializable holder of ten string fields, each behind a plain getter and setter with no checks
 * or conversion.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class CollectListLook implements Serializable {

	private static final long serialVersionUID = 40115757485500460L;

	/**
	 * Identifiers such as directoryId, togetherId and watchTypeId are text, so leading zeros and
	 * non-numeric values are kept exactly.
	 */
	private String directoryId;
	private String togetherId;
	/**
	 * createtime and pushedtime are separate strings, and no ordering between them is enforced.
	 */
	private String createtime;
	private String watchTypeId;
	private String pushedtime;
	/**
	 * contentPath is stored as given; contentType is a separate string, and nothing ties the two
	 * together.
	 */
	private String contentPath;
	private String contentType;
	private String directoryTitle;
	private String directoryPic;
	/**
	 * The accessors follow the field name exactly, getDirectorySubtilte and setDirectorySubtilte,
	 * so callers must use that spelling.
	 */
	private String directorySubtilte;

	public String getDirectoryId() {
		return directoryId;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public String getTogetherId() {
		return togetherId;
	}

	public void setTogetherId(String togetherId) {
		this.togetherId = togetherId;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getWatchTypeId() {
		return watchTypeId;
	}

	public void setWatchTypeId(String watchTypeId) {
		this.watchTypeId = watchTypeId;
	}

	public String getPushedtime() {
		return pushedtime;
	}

	public void setPushedtime(String pushedtime) {
		this.pushedtime = pushedtime;
	}

	public String getContentPath() {
		return contentPath;
	}

	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getDirectoryTitle() {
		return directoryTitle;
	}

	public void setDirectoryTitle(String directoryTitle) {
		this.directoryTitle = directoryTitle;
	}

	public String getDirectoryPic() {
		return directoryPic;
	}

	public void setDirectoryPic(String directoryPic) {
		this.directoryPic = directoryPic;
	}

	public String getDirectorySubtilte() {
		return directorySubtilte;
	}

	public void setDirectorySubtilte(String directorySubtilte) {
		this.directorySubtilte = directorySubtilte;
	}
}
