/*
 * Pairs a RyzTV id with a type string; the copy constructor duplicates both.
 */
package com.lansatro.mytvremote.comm.ryzserver;

public class PeripheralItemType {
	private String ryzTVId;
	private String type;
	
	public PeripheralItemType(String newRyzTVId, String newType) {
		this.ryzTVId = newRyzTVId;
		this.type = newType;
	}
	
	/**
	 * Both fields of the source must be non-null, because new String(null) throws
	 * NullPointerException.
	 */
	public PeripheralItemType(PeripheralItemType itemType) {
		this.ryzTVId = new String(itemType.getRyzTVId());
		this.type = new String(itemType.getType());
	}
	
	public String getRyzTVId() {
		return this.ryzTVId;
	}
	
	public String getType() {
		return this.type;
	}
}
