package com.zoho.wms.common.pex;

/**
 * An error with a numeric code, such as 101 when no connection is available.
 */
public class PEXException extends Exception {
	private int code;

	public PEXException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
