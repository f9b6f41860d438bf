/*
 * A serializable record of one collected program: its own ids, the package, channel and program
 * ids, a title, a picture reference, base info text, and start and end times. Every field is a
 * plain property with no validation.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class Collect implements Serializable {

	private static final long serialVersionUID = 2029520564174994498L;

	/**
	 * The int id and the string collectid are separate fields, and nothing here keeps them in
	 * step.
	 */
	private int id;
	private String collectid;
	private String packageid;
	private String chid;
	private String programid;
	private String title;
	private String pic;
	private String baseinfos;
	/**
	 * The start and end times are strings, and no order between them is checked or parsed.
	 */
	private String starttime;
	private String endtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCollectid() {
		return collectid;
	}

	public void setCollectid(String collectid) {
		this.collectid = collectid;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBaseinfos() {
		return baseinfos;
	}

	public void setBaseinfos(String baseinfos) {
		this.baseinfos = baseinfos;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
