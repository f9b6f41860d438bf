/*
 * A serializable record that pairs an int id, an apiDo value and a packageid with a timestamp
 * string. All fields are plain properties with no checks, and the timestamp stays text.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class ApiTimeStamp implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized objects readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = -1494019319516246057L;

	private int id;
	private String apiDo;
	private String packageid;
	private String timestamp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApiDo() {
		return apiDo;
	}

	public void setApiDo(String apiDo) {
		this.apiDo = apiDo;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
