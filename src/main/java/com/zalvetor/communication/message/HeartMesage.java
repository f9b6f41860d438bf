/*
 * Message subtype adding no fields or behavior to Messages.
 */
package com.zalvetor.communication.message;

public class HeartMesage extends Messages{

	private static final long serialVersionUID = 1727746805420770580L;
	
	
	public HeartMesage() {
		super();
		
	}
}
