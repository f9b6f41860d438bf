/*
 * Serializable holder of seven strings, each behind a plain getter and setter, with no parsing or
 * validation.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class ApkVersion implements Serializable {

	private static final long serialVersionUID = 3033537276804849121L;

	private String versionid;
	private String versionname;
	/**
	 * versionnum is text, so comparing versions by number needs the caller to parse it; compared
	 * as strings, "10" sorts before "9".
	 */
	private String versionnum;
	/**
	 * Stored as given; nothing checks that it is a well-formed URL.
	 */
	private String downloadurl;
	/**
	 * releasetime and updatetime are independent strings, and no ordering between them is
	 * enforced.
	 */
	private String releasetime;
	private String welcomepic;
	private String updatetime;

	public String getVersionid() {
		return versionid;
	}

	public void setVersionid(String versionid) {
		this.versionid = versionid;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getVersionnum() {
		return versionnum;
	}

	public void setVersionnum(String versionnum) {
		this.versionnum = versionnum;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	public String getWelcomepic() {
		return welcomepic;
	}

	public void setWelcomepic(String welcomepic) {
		this.welcomepic = welcomepic;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
