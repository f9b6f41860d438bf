/*
 * Holds user counts for one connector, all fixed at construction because no field has a setter.
 * The counts are plain ints, so every count must be supplied as a number.
 */
package com.lansatro.mytvremote.logic.users;

public class AggregatedUserCounts {
	private String connectorId;
	private int totalUsers;
	private int friends;
	private int my;

	public AggregatedUserCounts(String connectorId, int totalUsers, int friends, int my) {
		this.connectorId = connectorId;
		this.totalUsers = totalUsers;
		this.friends = friends;
		this.my = my;
	}

	public String getConnectorId() {
		return connectorId;
	}

	public int getFriends() {
		return friends;
	}

	public int getMy() {
		return my;
	}
}
