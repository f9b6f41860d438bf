/*
 * A serializable record of a city and its province, each given as an id string and a name string,
 * plus an int id. The no-argument constructor leaves the strings null and id at 0 for filling
 * through setters. The five-argument constructor sets everything at once.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = 4103074024798477602L;

	private int id;
	private String provinceid;
	private String provincename;
	private String cityid;
	private String cityname;

	public City() {
	}

	/**
	 * The arguments follow the field order: id, province id, province name, city id, city name.
	 * Swapping the two adjacent String pairs would compile but store the values in the wrong
	 * fields.
	 */
	public City(int id, String provinceid, String provincename, String cityid, String cityname) {
		this.id = id;
		this.provinceid = provinceid;
		this.provincename = provincename;
		this.cityid = cityid;
		this.cityname = cityname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
