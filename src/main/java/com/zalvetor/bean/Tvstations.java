/*
 * Serializable holder of one int id, one int num and fourteen strings, each behind a plain getter
 * and setter with no checks. Flag-like values such as ischeck, isremote, isupdate and ishidden are
 * stored as raw strings and interpreted by callers.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class Tvstations implements Serializable {

	/**
	 * Changing this value makes previously serialized Tvstations streams unreadable, with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3162537297546530368L;

	private int id;
	private String packageid;
	private String roomid;
	private String tvname;
	private String chid;
	private String chname;
	private String tvid;
	private String logo;
	/**
	 * Stored as an int, so it defaults to 0 when never set; TvInfoNew holds the same-named field
	 * as a String.
	 */
	private int num;
	private String type;
	/**
	 * lookback and the flags below accept any string, including null, since each setter stores its
	 * argument as is.
	 */
	private String lookback;
	private String ischeck;
	private String isremote;
	private String isupdate;
	private String ishidden;
	/**
	 * flag_b is carried like the other strings, while TvClassify and TvClassifySub carry flag_a
	 * instead.
	 */
	private String flag_b;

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

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getTvname() {
		return tvname;
	}

	public void setTvname(String tvname) {
		this.tvname = tvname;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getChname() {
		return chname;
	}

	public void setChname(String chname) {
		this.chname = chname;
	}

	public String getTvid() {
		return tvid;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLookback() {
		return lookback;
	}

	public void setLookback(String lookback) {
		this.lookback = lookback;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getIsremote() {
		return isremote;
	}

	public void setIsremote(String isremote) {
		this.isremote = isremote;
	}

	public String getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	public String getIshidden() {
		return ishidden;
	}

	public void setIshidden(String ishidden) {
		this.ishidden = ishidden;
	}

	public String getFlag_b() {
		return flag_b;
	}

	public void setFlag_b(String flag_b) {
		this.flag_b = flag_b;
	}
}
