/*
 * Serializable holder of four string fields with a getter and setter each; the start and end times
 * stay plain strings here, so nothing parses, orders or compares them, and all four start null.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class ProgramExpect implements Serializable {

	private static final long serialVersionUID = 4572655712497119788L;

	private String chanelid;
	private String starttime;
	private String endtime;
	private String summary;

	public String getChanelid() {
		return chanelid;
	}

	public void setChanelid(String chanelid) {
		this.chanelid = chanelid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
