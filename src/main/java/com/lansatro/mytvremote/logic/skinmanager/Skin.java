/*
 * Holds one skin definition filled by setters. It carries identity and download data, a start and
 * an expiry each with a localized flag, any number of time filters and one content filter. The
 * paired setters keep each time value with its flag. The getters return the stored values,
 * including the live filter list.
 */
package com.lansatro.mytvremote.logic.skinmanager;

import java.util.LinkedList;
import java.util.List;

public class Skin {
	private String id;
	private String skinType;
	private String url;
	private String sourceId;
	private String version;
	private String index;
	/**
	 * start and startLocalized are written only together by setStart, and expiry and
	 * expiryLocalized only by setExpiry.
	 */
	private String start;
	private boolean startLocalized;
	private String expiry;
	private boolean expiryLocalized;
	/**
	 * Each entry is a five-element array in fixed order: start, duration, localized as "true" or
	 * "false", date and day. Readers must index by that order.
	 */
	private final List<String[]> timeFilters = new LinkedList<String[]>();
	private String filterSourceId;
	private String filterConnectorId;
	private String filterTmsId;

	public void setId(String id) {
		this.id = id;
	}

	public void setSkinType(String skinType) {
		this.skinType = skinType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setStart(String start, boolean localized) {
		this.start = start;
		this.startLocalized = localized;
	}

	public void setExpiry(String expiry, boolean localized) {
		this.expiry = expiry;
		this.expiryLocalized = localized;
	}

	// start, duration, localized, date, day
	public void addTimeFilter(String start, String duration, boolean localized, String date, String day) {
		// The boolean is stored as its text form, so the whole filter fits in one String array.
		// For example, true becomes "true" at index 2.
		timeFilters.add(new String[] { start, duration, String.valueOf(localized), date, day });
	}

	/**
	 * A later call replaces all three content-filter fields, so a skin keeps only one content
	 * filter.
	 */
	public void setContentFilter(String sourceId, String connectorId, String tmsId) {
		this.filterSourceId = sourceId;
		this.filterConnectorId = connectorId;
		this.filterTmsId = tmsId;
	}

	public String getId() {
		return id;
	}

	public String getSkinType() {
		return skinType;
	}

	public String getUrl() {
		return url;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getVersion() {
		return version;
	}

	public String getIndex() {
		return index;
	}

	public String getStart() {
		return start;
	}

	public boolean isStartLocalized() {
		return startLocalized;
	}

	public String getExpiry() {
		return expiry;
	}

	public boolean isExpiryLocalized() {
		return expiryLocalized;
	}

	/**
	 * This returns the internal list, not a copy, so changes made through it change this skin.
	 */
	public List<String[]> getTimeFilters() {
		return timeFilters;
	}

	public String getFilterSourceId() {
		return filterSourceId;
	}

	public String getFilterConnectorId() {
		return filterConnectorId;
	}

	public String getFilterTmsId() {
		return filterTmsId;
	}
}
