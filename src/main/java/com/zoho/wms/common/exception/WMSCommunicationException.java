package com.zoho.wms.common.exception;

/**
 * Thrown when the client cannot reach or talk to the messaging server.
 */
public class WMSCommunicationException extends Exception {
	public WMSCommunicationException(String message) {
		super(message);
	}

	public WMSCommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
