/*
 * Plain mutable holder of four unrelated string fields behind getters and setters, with no
 * validation and null as the only default. Unlike most models here it does not implement
 * Serializable.
 */
package com.zalvetor.model;

public class NowCity {
	private String shiid;
	private String cityname;
	private String shengid;
	private String proname;
	
	public String getShiid() {
		return shiid;
	}
	public void setShiid(String shiid) {
		this.shiid = shiid;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getShengid() {
		return shengid;
	}
	public void setShengid(String shengid) {
		this.shengid = shengid;
	}
	public String getProname() {
		return proname;
	}
	public void setProname(String proname) {
		this.proname = proname;
	}

}
