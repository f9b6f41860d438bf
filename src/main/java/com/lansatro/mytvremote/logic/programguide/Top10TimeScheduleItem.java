/*
 * Extends a TimeScheduleItem with a top-10 position and a count of watching users. Both are kept
 * as the strings received and are set and read independently.
 */
package com.lansatro.mytvremote.logic.programguide;

import lansaTro.EPG.TimeScheduleItem;

public class Top10TimeScheduleItem extends TimeScheduleItem {
	private String top10Num;
	private String usersWatching;

	public void setTop10Num(String top10Num) {
		this.top10Num = top10Num;
	}

	public void setUsersWatching(String usersWatching) {
		this.usersWatching = usersWatching;
	}

	public String getTop10Num() {
		return top10Num;
	}

	public String getUsersWatching() {
		return usersWatching;
	}
}
