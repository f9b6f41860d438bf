/*
 * A LinkedList of TimeScheduleItem entries with no behaviour of its own.
 */
package lansaTro.EPG;

import java.util.LinkedList;

public class TimeSchedule extends LinkedList<TimeScheduleItem> {
}
