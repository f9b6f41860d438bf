/*
 * A mutable holder for one advertisement's settings, filled field by field through setters and
 * stored as the strings given, with no parsing. Only the name can be read back here, and
 * PromoManager uses it as the map key.
 */
package com.lansatro.mytvremote.logic.promo;

public class Advertisment {
	/**
	 * This is the key under which PromoManager stores the ad, so a later ad with the same name
	 * replaces this one.
	 */
	private String name;
	private String adType;
	/**
	 * eventStart and eventStartLocalized are only written together by setEventStart, so a start
	 * value always carries the flag it was given with.
	 */
	private String eventStart;
	private boolean eventStartLocalized;
	/**
	 * Durations, repeat count and repeat delta stay text here. Any numeric meaning is applied by
	 * whoever reads them.
	 */
	private String eventDuration;
	private String displayDuration;
	private String url;
	private String repeatCount;
	private String repeatDeltaTime;
	private String sourceId;
	private String connectorId;
	private String tmsId;
	private String eventAction;
	private String goToURL;
	private String targetSourceId;
	/**
	 * targetStartTime and its localized flag are paired the same way through setTargetStartTime.
	 */
	private String targetStartTime;
	private boolean targetStartTimeLocalized;
	/**
	 * displayInBrowser is a string, not a boolean, so its text is passed through unchanged.
	 */
	private String displayInBrowser;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setEventStart(String start, boolean localized) {
		this.eventStart = start;
		this.eventStartLocalized = localized;
	}

	public void setEventDuration(String eventDuration) {
		this.eventDuration = eventDuration;
	}

	public void setDisplayDuration(String displayDuration) {
		this.displayDuration = displayDuration;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setRepeatCount(String repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setRepeatDeltaTime(String repeatDeltaTime) {
		this.repeatDeltaTime = repeatDeltaTime;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setConnectorId(String connectorId) {
		this.connectorId = connectorId;
	}

	public void setTmsId(String tmsId) {
		this.tmsId = tmsId;
	}

	public void setEventAction(String eventAction) {
		this.eventAction = eventAction;
	}

	public void setGoToURL(String goToURL) {
		this.goToURL = goToURL;
	}

	public void setTargetSourceId(String targetSourceId) {
		this.targetSourceId = targetSourceId;
	}

	public void setTargetStartTime(String targetStartTime, boolean localized) {
		this.targetStartTime = targetStartTime;
		this.targetStartTimeLocalized = localized;
	}

	public void setDisplayInBrowser(String displayInBrowser) {
		this.displayInBrowser = displayInBrowser;
	}
}
