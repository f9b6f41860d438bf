/*
 * A serializable record of one program reminder. It holds an int id; package, TV, channel, program
 * and menu ids; time, start and end strings; the program name, image URL, channel name and number;
 * a remind flag; and two boolean flags. All fields are plain properties with no validation, and
 * the time values stay text.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class Remind implements Serializable {

	private static final long serialVersionUID = 4094781157971278461L;

	private int id;
	private String packageid;
	private String tvid;
	private String channelid;
	private String programid;
	private String menuid;
	/**
	 * time, starttime and endtime are separate strings, and nothing here checks their format or
	 * keeps them consistent.
	 */
	private String time;
	private String starttime;
	private String endtime;
	private String programname;
	private String imageurl;
	private String channelname;
	/**
	 * The channel number is kept as a string, so any leading zeros or non-digit text survive
	 * unchanged.
	 */
	private String channelnumber;
	/**
	 * remindflg is a string flag, unlike deleteFlg and dianFlg, which are booleans. Callers
	 * compare its text.
	 */
	private String remindflg;
	/**
	 * deleteFlg and dianFlg both start false and change only through their setters.
	 */
	private boolean deleteFlg;
	private boolean dianFlg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getTvid() {
		return tvid;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public String getChannelnumber() {
		return channelnumber;
	}

	public void setChannelnumber(String channelnumber) {
		this.channelnumber = channelnumber;
	}

	public String getRemindflg() {
		return remindflg;
	}

	public void setRemindflg(String remindflg) {
		this.remindflg = remindflg;
	}

	public boolean isDeleteFlg() {
		return deleteFlg;
	}

	public void setDeleteFlg(boolean deleteFlg) {
		this.deleteFlg = deleteFlg;
	}

	public boolean isDianFlg() {
		return dianFlg;
	}

	public void setDianFlg(boolean dianFlg) {
		this.dianFlg = dianFlg;
	}
}
