/*
 * Holds one TV's id, version, name, type and IR code list, all set once in the constructor. The
 * code list reference is kept as given, so caller changes to the list show here.
 */
package com.lansatro.mytvremote.peripherals;

import android.content.Context;

import com.lansatro.mytvremote.ir.IRCode;

import java.util.ArrayList;

public class TV {
	private String ryzTVID;
	private String version;
	private String name;
	private String type;
	private ArrayList<IRCode> codes;

	public TV(Context ctx, String ryzTVID, String version, String name, String type, ArrayList<IRCode> codes) {
		this.ryzTVID = ryzTVID;
		this.version = version;
		this.name = name;
		this.type = type;
		this.codes = codes;
	}
}
