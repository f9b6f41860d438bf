/*
 * Serializable holder of one list, one font size and fourteen string fields; apart from the list
 * and the size, every field is reached only through its getter and setter and starts null.
 */
package com.zalvetor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TodayWatchModel implements Serializable {

	private static final long serialVersionUID = -180634922763893671L;

	/**
	 * Public and created empty with each object, so it is never null unless a caller assigns null;
	 * it has no getter or setter, so callers add to and read this list directly.
	 */
	public ArrayList<TodayWatchBean> todayWatchList = new ArrayList<TodayWatchBean>();
	/**
	 * Public but also wrapped by getFontsize and setFontsize, so it can be changed either way; it
	 * starts at 16 and the setter accepts any float, zero or negative included.
	 */
	public float fontsize = 16f;
	/**
	 * The string fields from here on start null and are stored as given; the dates and times among
	 * them are never parsed in this class.
	 */
	private String title;
	private String topTitle;
	private String topSubTitle;
	private String source;
	private String date;
	private String titleImg;
	private String clipImg;
	private String clipVideo;
	private String movieType;
	private String movieArea;
	private String movieDirector;
	private String movieStarring;
	private String movieStartTime;
	private String movieSynopsis;

	public float getFontsize() {
		return fontsize;
	}

	public void setFontsize(float fontsize) {
		this.fontsize = fontsize;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

	public String getTopSubTitle() {
		return topSubTitle;
	}

	public void setTopSubTitle(String topSubTitle) {
		this.topSubTitle = topSubTitle;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getClipImg() {
		return clipImg;
	}

	public void setClipImg(String clipImg) {
		this.clipImg = clipImg;
	}

	public String getClipVideo() {
		return clipVideo;
	}

	public void setClipVideo(String clipVideo) {
		this.clipVideo = clipVideo;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getMovieArea() {
		return movieArea;
	}

	public void setMovieArea(String movieArea) {
		this.movieArea = movieArea;
	}

	public String getMovieDirector() {
		return movieDirector;
	}

	public void setMovieDirector(String movieDirector) {
		this.movieDirector = movieDirector;
	}

	public String getMovieStarring() {
		return movieStarring;
	}

	public void setMovieStarring(String movieStarring) {
		this.movieStarring = movieStarring;
	}

	public String getMovieStartTime() {
		return movieStartTime;
	}

	public void setMovieStartTime(String movieStartTime) {
		this.movieStartTime = movieStartTime;
	}

	public String getMovieSynopsis() {
		return movieSynopsis;
	}

	public void setMovieSynopsis(String movieSynopsis) {
		this.movieSynopsis = movieSynopsis;
	}
}
