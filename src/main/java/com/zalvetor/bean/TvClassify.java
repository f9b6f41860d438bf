/*
 * Adds two string fields, timestamp and flag_a, to the id, typeid, typename, packageid and ischeck
 * it inherits from TvInfoClassify, all behind plain getters and setters.
 */
package com.zalvetor.bean;

public class TvClassify extends TvInfoClassify {

	private static final long serialVersionUID = 310232863079021382L;

	private String timestamp;
	private String flag_a;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFlag_a() {
		return flag_a;
	}

	public void setFlag_a(String flag_a) {
		this.flag_a = flag_a;
	}
}
