/*
 * Serializable holder of one int id and twelve string fields, each reached only through its own
 * getter and setter, with no validation or conversion. Yes/no-style fields are kept as raw
 * strings, so callers decide how to read them.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class TvInfoNew implements Serializable {

	/**
	 * Java serialization uses this value to read back instances written earlier. Changing it makes
	 * those stored streams fail to deserialize.
	 */
	private static final long serialVersionUID = 3539544933465035878L;

	private int id;
	private String tvname;
	private String chid;
	private String chname;
	private String tvid;
	private String logo;
	/**
	 * A String here, whereas Tvstations keeps num as an int, so copying between the two needs a
	 * parse by the caller.
	 */
	private String num;
	private String type;
	private String playbillid;
	/**
	 * Kept as a string, like islike and isupda. No mapping to boolean happens in this class.
	 */
	private String isshow;
	private String islike;
	private String userpid;
	private String isupda;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTvname() {
		return tvname;
	}

	public void setTvname(String tvname) {
		this.tvname = tvname;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getChname() {
		return chname;
	}

	public void setChname(String chname) {
		this.chname = chname;
	}

	public String getTvid() {
		return tvid;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPlaybillid() {
		return playbillid;
	}

	public void setPlaybillid(String playbillid) {
		this.playbillid = playbillid;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getIslike() {
		return islike;
	}

	public void setIslike(String islike) {
		this.islike = islike;
	}

	public String getUserpid() {
		return userpid;
	}

	public void setUserpid(String userpid) {
		this.userpid = userpid;
	}

	public String getIsupda() {
		return isupda;
	}

	public void setIsupda(String isupda) {
		this.isupda = isupda;
	}
}
