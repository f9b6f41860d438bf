/*
 * Serializable holder of an int id and ten strings, all exposed through plain getters and setters
 * that store and return the argument unchanged.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 2897340146953062009L;

	/**
	 * Defaults to 0 until setId is called.
	 */
	private int id;
	private String userid;
	private String userpic;
	/**
	 * ticket and access_token are held as plain strings in memory. They are written whenever the
	 * object is serialized, since neither field is transient.
	 */
	private String ticket;
	private String username;
	private String uid;
	private String access_token;
	/**
	 * Kept as a String, so any expiry arithmetic needs the caller to parse it. A null or
	 * non-numeric value is stored without complaint.
	 */
	private String expires_in;
	private String area_id;
	private String area_name;
	private String flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
