package com.zoho.wms.common.exception;

/**
 * Thrown when a websocket command keeps failing after its retries.
 */
public class WSRetryFailureException extends Exception {
	public WSRetryFailureException(String message) {
		super(message);
	}
}
