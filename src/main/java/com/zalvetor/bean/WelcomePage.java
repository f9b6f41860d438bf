/*
 * Serializable holder of an int id and three strings, each behind a plain getter and setter with
 * no checks.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class WelcomePage implements Serializable {

	private static final long serialVersionUID = 3477076203825835008L;

	private int id;
	/**
	 * Stored as text, so comparing update times is left to the caller.
	 */
	private String updatetime;
	private String pic;
	private String noupdatepic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getNoupdatepic() {
		return noupdatepic;
	}

	public void setNoupdatepic(String noupdatepic) {
		this.noupdatepic = noupdatepic;
	}
}
