/*
 * Serializable holder of a timestamp and a list of Tvstations; the fields are public, so the
 * setters are optional, and the list stays null until assigned. serialVersionUID is public too,
 * which serialization accepts because it only needs a static final long.
 */
package com.zalvetor.model;

import com.zalvetor.bean.Tvstations;

import java.io.Serializable;
import java.util.ArrayList;

public class TvInfo implements Serializable
{

	public static final long serialVersionUID = 2539871348268317475L;

	public String timestamp;

	public ArrayList<Tvstations> tvStationsList;
	


	public ArrayList<Tvstations> getTvStationsList() {
		return tvStationsList;
	}
	
	public void setTvStationsList(ArrayList<Tvstations> tvStationsList) {
		this.tvStationsList = tvStationsList;
	}
	
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
