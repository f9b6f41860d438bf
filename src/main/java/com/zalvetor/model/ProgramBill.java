/*
 * Serializable, mutable record of one listing entry, holding identifiers, start and end times, a
 * day string and several flags, all as strings except the int id. Each setter stores its argument
 * unchanged and no method relates one field to another, so keeping starttime, endtime, daytime,
 * playTime and timeLength consistent is up to the caller. toString builds a comma-separated line
 * from most of the fields.
 */
package com.zalvetor.model;

import java.io.Serializable;

/**
 * @Title: ProgramBill.java
 */
public class ProgramBill implements Serializable {

	/**
	 * Explicit UID: adding or removing fields keeps older serialized copies readable, with new
	 * fields coming back as null or 0, but changing this number makes them unreadable.
	 */
	private static final long serialVersionUID = 4745498727188299069L;

	private String currentnum;
	
	private String channeltype;
	
	private String islike;
	
	private String packageid;
	
	/**
	 * The only primitive field; when unset it is 0, which toString prints as id=0.
	 */
	private int id;
	
	private String tvid;

	private String chid;

	private String recordid;

	private String programid;

	private String starttime;

	private String endtime;

	private String programname;

	private String daytime;

	private String programtype;

	private String hot;

	private String cno;

	private String programremind;

	public String getCurrentnum() {
		return currentnum;
	}

	public void setCurrentnum(String currentnum) {
		this.currentnum = currentnum;
	}

	public String getChanneltype() {
		return channeltype;
	}

	public void setChanneltype(String channeltype) {
		this.channeltype = channeltype;
	}
	
	public String getIslike() {
		return islike;
	}
	
	public void setIslike(String islike) {
		this.islike = islike;
	}
	
	public String getPackageid() {
		return packageid;
	}
	
	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTvid() {
		return tvid;
	}
	
	public void setTvid(String tvid) {
		this.tvid = tvid;
	}
	
	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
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

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getProgramtype() {
		return programtype;
	}

	public void setProgramtype(String programtype) {
		this.programtype = programtype;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getCno() {
		return cno;
	}

	public void setCno(String cno) {
		this.cno = cno;
	}

	public String getProgramremind() {
		return programremind;
	}

	public void setProgramremind(String programremind) {
		this.programremind = programremind;
	}

	
	/**
	 * Declared after the accessors but serialized like every other instance field; neither
	 * playTime nor timeLength appears in toString.
	 */
	private String playTime;

	private String timeLength;

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	/**
	 * Prints fifteen fields in a fixed order ending with islike; tvid, currentnum, playTime and
	 * timeLength are omitted. Each value is concatenated before append, so a null field shows as
	 * the text null rather than throwing.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=" + id + ", ");
		sb.append("chid=" + chid + ", ");
		sb.append("packageid=" + packageid + ", ");
		sb.append("recordid=" + recordid + ", ");
		sb.append("programid=" + programid + ", ");
		sb.append("starttime=" + starttime + ", ");
		sb.append("endtime=" + endtime + ", ");
		sb.append("programname=" + programname + ", ");
		sb.append("daytime=" + daytime + ", ");
		sb.append("programtype=" + programtype + ", ");
		sb.append("hot=" + hot + ", ");
		sb.append("cno=" + cno + ", ");
		sb.append("programremind=" + programremind + ", ");
		sb.append("channeltype=" + channeltype + ", ");
		sb.append("islike=" + islike);
		return sb.toString();
	}
}
