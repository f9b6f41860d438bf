/*
 * Holds one DVD device's id, version, name, type and IR code list, all fixed at construction. The
 * code list reference is stored as passed, so later changes to it by the caller show here.
 */
package com.lansatro.mytvremote.peripherals;

import com.lansatro.mytvremote.ir.IRCode;

import java.util.ArrayList;

public class DVD {
	private String ryzDVDID;
	private String version;
	private String name;
	private String type;
	private ArrayList<IRCode> codes;

	public DVD(String ryzDVDID, String version, String name, String type, ArrayList<IRCode> codes) {
		this.ryzDVDID = ryzDVDID;
		this.version = version;
		this.name = name;
		this.type = type;
		this.codes = codes;
	}
}
