/*
 * Serializable holder of seven strings, two ints and one nested WatchLooKBean, all behind plain
 * getters and setters. The nested object is stored by reference, so changing it after
 * setWatchLooKBean also changes what this model holds.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class ClassifyModel implements Serializable {

	private static final long serialVersionUID = 2559288865074825847L;

	private String watchtypeid;
	private String watchtypename;
	private String updatetime;
	private String formattype;
	private String position;
	private String defaultvalue;
	private String title;
	/**
	 * updateNum and picNum are ints that default to 0, so 0 cannot be told apart from a value that
	 * was never set.
	 */
	private int updateNum;
	private int picNum;
	/**
	 * Java serialization of this model also writes this object, so it fails with
	 * NotSerializableException if the referenced instance is not Serializable. A null value is
	 * written without trouble.
	 */
	private WatchLooKBean watchLooKBean;

	public String getWatchtypeid() {
		return watchtypeid;
	}

	public void setWatchtypeid(String watchtypeid) {
		this.watchtypeid = watchtypeid;
	}

	public String getWatchtypename() {
		return watchtypename;
	}

	public void setWatchtypename(String watchtypename) {
		this.watchtypename = watchtypename;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getFormattype() {
		return formattype;
	}

	public void setFormattype(String formattype) {
		this.formattype = formattype;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUpdateNum() {
		return updateNum;
	}

	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public WatchLooKBean getWatchLooKBean() {
		return watchLooKBean;
	}

	public void setWatchLooKBean(WatchLooKBean watchLooKBean) {
		this.watchLooKBean = watchLooKBean;
	}
}
