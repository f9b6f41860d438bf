/*
 * A serializable pair of a program name and a long time. programName is public and starts as the
 * empty string rather than null. time starts at 0.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class RemindModel implements Serializable {

	private static final long serialVersionUID = 3365917721429329709L;

	public String programName = "";
	private long time;

	public String getProgramName() {
		return programName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
