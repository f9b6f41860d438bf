package com.lansatro.mytvremote.comm.exceptions;

/**
 * Exception thrown when response XML received from the server is invalid
 */
public class InvalidResponseXMLException extends Exception {
	/**
	 * The text is passed to Exception, so getMessage() returns it.
	 */
	public InvalidResponseXMLException(String Message) {
		super(Message);
	}
}
