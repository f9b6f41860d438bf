/*
 * An ordered list of Top10TimeScheduleItem entries, with all list behavior inherited from
 * LinkedList.
 */
package com.lansatro.mytvremote.logic.programguide;

import java.util.LinkedList;

public class Top10TimeSchedule extends LinkedList<Top10TimeScheduleItem> {
}
