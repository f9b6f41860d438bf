/*
 * Serializable holder of five string fields and one list of Infrared values, exposed through plain
 * getters and setters with no checks or defaults.
 */
package com.zalvetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OperatorStb implements Serializable {

	private static final long serialVersionUID = -3225448188940161903L;

	private String operatorid;
	private String operatorname;
	private String operatorcode;
	private String packageid;
	private String packagename;
	/**
	 * Starts null; the getter hands out the stored list itself and the setter keeps the caller's
	 * list, so a change made through either reference is seen by every holder of this object.
	 */
	private ArrayList<Infrared> infrareds;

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

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public ArrayList<Infrared> getInfrareds() {
		return infrareds;
	}

	public void setInfrareds(ArrayList<Infrared> infrareds) {
		this.infrareds = infrareds;
	}
}
