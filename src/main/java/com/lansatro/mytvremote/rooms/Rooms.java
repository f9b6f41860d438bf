/*
 * A lazily created singleton that holds the currently selected room. The same object comes back on
 * every getInstance call, whatever Context is passed.
 */
package com.lansatro.mytvremote.rooms;

import android.content.Context;

public class Rooms {
	private static Rooms instance;

	private Room selectedRoom;

	public static synchronized Rooms getInstance(Context context) {
		if (instance == null)
			instance = new Rooms();
		return instance;
	}

	/**
	 * May be null when no room is selected.
	 */
	public Room getSelectedRoom() {
		return selectedRoom;
	}
}
