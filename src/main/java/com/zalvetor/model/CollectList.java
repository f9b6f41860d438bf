/*
 * Serializable holder of twelve string fields, each behind a plain getter and setter that stores
 * or returns the value unchanged. Times, counts and type codes are all kept as text, so parsing
 * and comparison happen in callers.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class CollectList implements Serializable {

	private static final long serialVersionUID = 1030622143791982345L;

	private String chid;
	private String programid;
	private String res;
	private String stformat;
	private String channelname;
	/**
	 * starttime and endtime are independent strings; nothing here checks that the end comes after
	 * the start.
	 */
	private String starttime;
	private String endtime;
	private String name;
	private String daytime;
	/**
	 * A String count, so any arithmetic needs a parse by the caller, and a null or non-numeric
	 * value is accepted.
	 */
	private String attentnum;
	private String type;
	/**
	 * remaidType sits alongside type as a second free-form code; neither is checked against any
	 * set of values.
	 */
	private String remaidType;

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getStformat() {
		return stformat;
	}

	public void setStformat(String stformat) {
		this.stformat = stformat;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getAttentnum() {
		return attentnum;
	}

	public void setAttentnum(String attentnum) {
		this.attentnum = attentnum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemaidType() {
		return remaidType;
	}

	public void setRemaidType(String remaidType) {
		this.remaidType = remaidType;
	}
}
