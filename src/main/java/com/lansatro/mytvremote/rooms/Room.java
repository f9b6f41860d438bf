/*
 * An immutable room with a numeric id and a name, both set at construction.
 */
package com.lansatro.mytvremote.rooms;

public class Room {
	private int id;
	private String name;

	public Room(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
