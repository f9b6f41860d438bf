/*
 * Holds three strings, chid, packageid and typeid, behind plain getters and setters with no
 * checks. It has the same shape as TvClassifySub, but with packageid in place of flag_a.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class TvInfoClassifySub implements Serializable {

	private static final long serialVersionUID = 1597862096104262956L;

	private String chid;
	private String packageid;
	private String typeid;

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
