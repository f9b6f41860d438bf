/*
 * Serializable pairing of a timestamp string with a list of Tvstations. The list starts null, so
 * callers must set it before iterating, and the setter keeps the caller's list instance instead of
 * copying it.
 */
package com.zalvetor.model;

import com.zalvetor.bean.Tvstations;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramMenuTVInfo implements Serializable {

	private static final long serialVersionUID = 1421929375500572068L;
	private String timestamp;
	private ArrayList<Tvstations> tvstations = null;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<Tvstations> getTvstations() {
		return tvstations;
	}

	public void setTvstations(ArrayList<Tvstations> tvstations) {
		this.tvstations = tvstations;
	}
}
