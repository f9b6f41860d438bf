/*
 * Mutable, Serializable record of one programme's descriptive text and timing, with every field
 * stored exactly as its setter receives it and no cross-field checks. Times and the current number
 * are kept as strings, so any parsing or comparison happens in the calling code. toString gives a
 * one-line summary of a subset of the fields.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class Program implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads as 0 rather than null, and a caller cannot tell "never
	 * set" from an id of 0.
	 */
	private int id;

	private String programid;

	private String title;

	private String programname;
	
	private String director;

	private String pic;

	private String info;

	private String programhost;

	private String currentnum;

	/**
	 * starttime and endtime are plain strings with no format enforced here; comparing them as text
	 * matches time order only if every caller uses one fixed-width format.
	 */
	private String starttime;

	private String endtime;
	
	private String tvid;

	public String getTvid() {
		return tvid;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public String getCurrentnum() {
		return currentnum;
	}

	public void setCurrentnum(String currentnum) {
		this.currentnum = currentnum;
	}

	public String getDirector() {
		return director;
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

	public void setDirector(String director) {
		this.director = director;
	}

	public String getProgramhost() {
		return programhost;
	}

	public void setProgramhost(String programhost) {
		this.programhost = programhost;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
	/**
	 * Starts with tvid and ends with info, with no trailing comma; id, currentnum, starttime and
	 * endtime are left out, so these lines show no timing.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("tvid=" + tvid + ", ");
		sb.append("programid=" + programid + ", ");
		sb.append("title=" + title + ", ");
		sb.append("programname=" + programname + ", ");
		sb.append("director=" + director + ", ");
		sb.append("programhost=" + programhost + ", ");
		sb.append("pic=" + pic + ", ");
		sb.append("info=" + info);
		return sb.toString();
	}
}
