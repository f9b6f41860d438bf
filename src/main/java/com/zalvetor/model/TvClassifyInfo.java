/*
 * Serializable container pairing a timestamp with a list of TvClassify and a list of
 * TvClassifySub. Both lists start empty rather than null, so a fresh instance can be iterated at
 * once, but the setters replace them with the caller's list, which may be null.
 */
package com.zalvetor.model;

import com.zalvetor.bean.TvClassify;
import com.zalvetor.bean.TvClassifySub;

import java.io.Serializable;
import java.util.ArrayList;

public class TvClassifyInfo implements Serializable
{

	/**
	 * Same number as TvInfoClassifyModel's UID; serialization checks it only against the same
	 * class, so the match affects neither.
	 */
	private static final long serialVersionUID = -2336260820751015433L;

	private String timestamp;

	public ArrayList<TvClassify> tvClassifys = new ArrayList<TvClassify>();
	
	public ArrayList<TvClassifySub> tvClassifysSub = new ArrayList<TvClassifySub>();

	public ArrayList<TvClassifySub> getTvClassifysSub() {
		return tvClassifysSub;
	}
	
	public void setTvClassifysSub(ArrayList<TvClassifySub> tvClassifysSub) {
		this.tvClassifysSub = tvClassifysSub;
	}
	
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<TvClassify> getTvClassifys() {
		return tvClassifys;
	}

	public void setTvClassifys(ArrayList<TvClassify> tvClassifys) {
		this.tvClassifys = tvClassifys;
	}
}
