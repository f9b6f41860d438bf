/*
 * Serializable base holding an int id and four strings, each behind a plain getter and setter.
 * TvClassify extends it, so a field added or removed here also changes what every TvClassify
 * carries and serializes.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class TvInfoClassify implements Serializable {

	private static final long serialVersionUID = -3754788833965795022L;

	/**
	 * Defaults to 0 until setId is called, while the string fields default to null.
	 */
	private int id;
	private String typeid;
	private String typename;
	private String packageid;
	private String ischeck;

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
}
