/*
 * Serializable holder of one string and two int fields, each with a getter and setter; the ints
 * start at 0, the string at null, and no value is checked.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class IndexLeftButton implements Serializable {

	private static final long serialVersionUID = -568405512864388559L;

	private String name;
	private int picNum;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
