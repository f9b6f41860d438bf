/*
 * Serializable holder of four string fields, each read and written through its own getter and
 * setter; nothing is checked, so every field stays null until set and may be set back to null.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class Dict implements Serializable {

	private static final long serialVersionUID = 565006113613150299L;

	private String recordid;
	private String name;
	private String dict_type;
	private String typeid;

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDict_type() {
		return dict_type;
	}

	public void setDict_type(String dict_type) {
		this.dict_type = dict_type;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
