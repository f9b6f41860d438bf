/*
 * Serializable holder of an int id and seven strings, each behind a plain getter and setter. No
 * field is validated or converted.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class UserPlayBill implements Serializable {

	private static final long serialVersionUID = -1760730742793956441L;

	private int id;
	private String playbillid;
	private String playbillname;
	/**
	 * A string, not a boolean, so callers compare its text to decide whether the entry is
	 * selected.
	 */
	private String isselected;
	/**
	 * Held as text, with no date parsing or format check here, so any string, including null, is
	 * kept.
	 */
	private String updatetime;
	private String remotename;
	private String operatorcode;
	/**
	 * Stored like the other fields, with no checks.
	 */
	private String infrared;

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

	public String getIsselected() {
		return isselected;
	}

	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getRemotename() {
		return remotename;
	}

	public void setRemotename(String remotename) {
		this.remotename = remotename;
	}

	public String getOperatorcode() {
		return operatorcode;
	}

	public void setOperatorcode(String operatorcode) {
		this.operatorcode = operatorcode;
	}

	public String getInfrared() {
		return infrared;
	}

	public void setInfrared(String infrared) {
		this.infrared = infrared;
	}
}
