/*
 * Serializable holder of five strings, each behind a plain getter and setter that stores or
 * returns the value unchanged.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class CollectListProgram implements Serializable {

	private static final long serialVersionUID = -4566905632731103682L;

	/**
	 * programid is text, like the String programid in CollectList and CommentProgram, so values
	 * can be compared with equals.
	 */
	private String programid;
	private String createtime;
	private String programName;
	private String programDetailInfo;
	/**
	 * Stored as given; nothing checks its format.
	 */
	private String mobilePic;

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramDetailInfo() {
		return programDetailInfo;
	}

	public void setProgramDetailInfo(String programDetailInfo) {
		this.programDetailInfo = programDetailInfo;
	}

	public String getMobilePic() {
		return mobilePic;
	}

	public void setMobilePic(String mobilePic) {
		this.mobilePic = mobilePic;
	}
}
