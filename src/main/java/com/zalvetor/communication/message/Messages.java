/*
 * Serializable base for protocol messages holding an integer command and a send-time string;
 * ResponseProtocolWorker attaches instances to broadcast intents as Serializable extras.
 */
package com.zalvetor.communication.message;

import java.io.Serializable;

public class Messages implements Serializable {
	
	public static final String CHARSET = "utf-8";
	
	private static final long serialVersionUID = -51270353389448311L;
	private int command;
	private String sendTime;
	
    public int getCommand()
    {
        return command;
    }

    public void setCommand(int command)
    {
        this.command = command;
    }

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
   
}
