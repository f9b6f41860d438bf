/*
 * A serializable city record with an int id, a city code, a name, and a popularity value kept as a
 * string. No constructor is declared, so objects start with null strings and id 0 and are filled
 * through setters.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class CityNew implements Serializable {

	private static final long serialVersionUID = -777555521482774187L;

	private int id;
	private String citycode;
	private String cityname;
	private String cityispopular;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCityispopular() {
		return cityispopular;
	}

	public void setCityispopular(String cityispopular) {
		this.cityispopular = cityispopular;
	}
}
