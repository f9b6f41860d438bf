/*
 * A serializable record of one play bill: an int id, a bill id, a name, a city code, and a
 * selection flag that starts false. All fields are plain properties with no checks.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class PlayBill implements Serializable {

	private static final long serialVersionUID = 3261558046483330923L;

	private int id;
	private String playbillid;
	private String playbillname;
	/**
	 * citycode is a string, so it is compared as text against any city record's code.
	 */
	private String citycode;
	private boolean isselected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlaybillid() {
		return playbillid;
	}

	public void setPlaybillid(String playbillid) {
		this.playbillid = playbillid;
	}

	public String getPlaybillname() {
		return playbillname;
	}

	public void setPlaybillname(String playbillname) {
		this.playbillname = playbillname;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	/**
	 * The getter is named isIsselected so the boolean field isselected follows the is-prefix
	 * accessor pattern.
	 */
	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}
}
