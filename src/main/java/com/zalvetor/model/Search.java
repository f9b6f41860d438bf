/*
 * Serializable holder of eleven string fields, each with a getter and setter and no logic; every
 * field starts null and any value, null included, is accepted.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class Search implements Serializable {

	/**
	 * The fixed serialVersionUID keeps older serialized copies readable while the fields stay
	 * compatible; changing it makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = 488863546764917896L;

	private String programid;
	private String channelid;
	private String channelname;
	private String pic;
	private String name;
	private String summary;
	/**
	 * The time and mark fields from here on are kept exactly as given; nothing in this class
	 * parses them, so a start after its end is stored unchanged.
	 */
	private String starttime;
	private String endtime;
	private String daytime;
	private String daymark;
	private String lastmark;

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getDaymark() {
		return daymark;
	}

	public void setDaymark(String daymark) {
		this.daymark = daymark;
	}

	public String getLastmark() {
		return lastmark;
	}

	public void setLastmark(String lastmark) {
		this.lastmark = lastmark;
	}
}
