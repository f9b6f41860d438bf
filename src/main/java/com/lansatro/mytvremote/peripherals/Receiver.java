/*
 * Holds one receiver's id, version, name, type and IR code list, all fixed at construction. The
 * list reference is kept as given, so caller changes to the list are shared.
 */
package com.lansatro.mytvremote.peripherals;

import com.lansatro.mytvremote.ir.IRCode;

import java.util.ArrayList;

public class Receiver {
	private String ryzReceiverID;
	private String version;
	private String name;
	private String type;
	private ArrayList<IRCode> codes;

	public Receiver(String ryzReceiverID, String version, String name, String type, ArrayList<IRCode> codes) {
		this.ryzReceiverID = ryzReceiverID;
		this.version = version;
		this.name = name;
		this.type = type;
		this.codes = codes;
	}
}
