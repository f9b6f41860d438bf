package com.zalvetor.bean;

import java.io.Serializable;

public class TvClassify implements Serializable {

	private static final long serialVersionUID = 310232863079021382L;

	private int id;
	private String typeid;
	private String typename;
	private String packageid;
	private String ischeck;
	private String timestamp;
	private String flag_a;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFlag_a() {
		return flag_a;
	}

	public void setFlag_a(String flag_a) {
		this.flag_a = flag_a;
	}
}
