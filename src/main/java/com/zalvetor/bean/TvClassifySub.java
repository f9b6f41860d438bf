/*
 * Holds three independent strings behind plain getters and setters. Nothing validates or converts
 * them, so null and empty values pass through as given.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class TvClassifySub implements Serializable {

	private static final long serialVersionUID = 734889136239827249L;

	private String typeid;
	private String chid;
	private String flag_a;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getFlag_a() {
		return flag_a;
	}

	public void setFlag_a(String flag_a) {
		this.flag_a = flag_a;
	}
}
