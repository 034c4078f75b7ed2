package com.zoho.wms.common.exception;

/**
 * Thrown when a WmsEvent can no longer be routed.
 */
public class WMSEventException extends Exception {
	public WMSEventException(String message) {
		super(message);
	}
}
