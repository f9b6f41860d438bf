/*
 * One slot in a schedule: a time span with its programme and channel. from and to have only
 * getters, so this class never sets them.
 */
package lansaTro.EPG;

import java.util.Date;

public class TimeScheduleItem {
	private Date from;
	private Date to;
	private Program program;
	private Channel channel;

	public Date getFrom() {
		return from;
	}

	public Date getTo() {
		return to;
	}

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
}
