/*
 * Holds one remote-control record as eight independent string fields, each read and written
 * through its own getter and setter with no checks, so nulls and empty strings pass through
 * unchanged. It is Serializable, and toString joins every field into one line for logging. No
 * field depends on another, so the setters may be called in any order.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class Infrared implements Serializable{

	/**
	 * Fixed at 1, so stored copies stay readable while the field set stays compatible; changing
	 * this value makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String operator_brand_id;
	private String operator_brand_name;
	private String operator_brand_code;
	private String stb_control_id;
	private String packageid;
	private String packagename;
	private String stb_remote_name;
	private String infrared;
	
	public String getOperator_brand_id() {
		return operator_brand_id;
	}
	public void setOperator_brand_id(String operator_brand_id) {
		this.operator_brand_id = operator_brand_id;
	}
	public String getOperator_brand_name() {
		return operator_brand_name;
	}
	public void setOperator_brand_name(String operator_brand_name) {
		this.operator_brand_name = operator_brand_name;
	}
	public String getOperator_brand_code() {
		return operator_brand_code;
	}
	public void setOperator_brand_code(String operator_brand_code) {
		this.operator_brand_code = operator_brand_code;
	}
	public String getStb_control_id() {
		return stb_control_id;
	}
	public void setStb_control_id(String stb_control_id) {
		this.stb_control_id = stb_control_id;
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
	public String getStb_remote_name() {
		return stb_remote_name;
	}
	public void setStb_remote_name(String stb_remote_name) {
		this.stb_remote_name = stb_remote_name;
	}
	public String getInfrared() {
		return infrared;
	}
	public void setInfrared(String infrared) {
		this.infrared = infrared;
	}

	/**
	 * Writes all eight fields in declaration order as name=value pairs separated by ", ", with no
	 * separator after infrared; a field never set prints as null, e.g. "operator_brand_id=null,
	 * operator_brand_name=null, ...".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("operator_brand_id=" + operator_brand_id + ", ");
		sb.append("operator_brand_name=" + operator_brand_name + ", ");
		sb.append("operator_brand_code=" + operator_brand_code + ", ");
		sb.append("stb_control_id=" + stb_control_id + ", ");
		sb.append("packageid=" + packageid + ", ");
		sb.append("packagename=" + packagename + ", ");
		sb.append("stb_remote_name=" + stb_remote_name + ", ");
		sb.append("infrared=" + infrared);
		return sb.toString();
	}
	
	
}
