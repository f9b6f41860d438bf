/*
 * Distinct int constants 0 through 4 used as view identifiers.
 */
package com.zalvetor.utils;

public class ViewId {
	public final static int watchlook = 0;
	public final static int channelnew = 1;
	public final static int yaokongqi = 2;// 红外
	public final static int set = 3;
	public final static int outline = 4;//离线
}
