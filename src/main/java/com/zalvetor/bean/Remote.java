/*
 * A serializable record that ties an operator (id, name, code) to a set-top box (id, name) and an
 * infrared value. No constructor is declared, so every field starts null and is filled through
 * setters without checks.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class Remote implements Serializable {

	private static final long serialVersionUID = -667921236958674032L;

	private String operatorid;
	private String operatorname;
	private String operatorcode;
	private String stbid;
	private String stbname;
	/**
	 * infrared is kept as an opaque string, and nothing here parses or validates it.
	 */
	private String infrared;

	public String getOperatorid() {
		return operatorid;
	}

	public void setOperatorid(String operatorid) {
		this.operatorid = operatorid;
	}

	public String getOperatorname() {
		return operatorname;
	}

	public void setOperatorname(String operatorname) {
		this.operatorname = operatorname;
	}

	public String getOperatorcode() {
		return operatorcode;
	}

	public void setOperatorcode(String operatorcode) {
		this.operatorcode = operatorcode;
	}

	public String getStbid() {
		return stbid;
	}

	public void setStbid(String stbid) {
		this.stbid = stbid;
	}

	public String getStbname() {
		return stbname;
	}

	public void setStbname(String stbname) {
		this.stbname = stbname;
	}

	public String getInfrared() {
		return infrared;
	}

	public void setInfrared(String infrared) {
		this.infrared = infrared;
	}
}
