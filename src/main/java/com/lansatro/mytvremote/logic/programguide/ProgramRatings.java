/*
 * Holds the star rating and rating count for the program whose tmsId is fixed at construction.
 * setRate replaces both values together, and both stay null until setRate is first called.
 */
package com.lansatro.mytvremote.logic.programguide;

public class ProgramRatings {
	private String tmsId;
	private Integer stars;
	private Integer count;

	public ProgramRatings(String tmsId) {
		this.tmsId = tmsId;
	}

	/**
	 * count may be null when the server did not send it.
	 */
	public void setRate(Integer stars, Integer count) {
		this.stars = stars;
		this.count = count;
	}

	public String getTmsId() {
		return tmsId;
	}

	public Integer getStars() {
		return stars;
	}

	public Integer getCount() {
		return count;
	}
}
