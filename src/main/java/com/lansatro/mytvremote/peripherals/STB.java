/*
 * Holds one set-top box's id, version, provider, device type and IR code list, all fixed at
 * construction. The list reference is stored as passed, so caller changes to the list are visible
 * here.
 */
package com.lansatro.mytvremote.peripherals;

import com.lansatro.mytvremote.ir.IRCode;

import java.util.ArrayList;

public class STB {
	private String ryzDeviceID;
	private String version;
	private String provider;
	private String deviceType;
	private ArrayList<IRCode> codes;

	public STB(String ryzDeviceID, String version, String provider, String deviceType, ArrayList<IRCode> codes) {
		this.ryzDeviceID = ryzDeviceID;
		this.version = version;
		this.provider = provider;
		this.deviceType = deviceType;
		this.codes = codes;
	}
}
