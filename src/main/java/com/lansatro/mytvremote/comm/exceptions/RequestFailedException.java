package com.lansatro.mytvremote.comm.exceptions;

/**
 * Exception that is thrown in case server request failed
 */
public class RequestFailedException extends Exception {
	/**
	 * Carries no message. The request classes throw it when getResponse yields no stream.
	 */
	private static final long serialVersionUID = 1L;
}
