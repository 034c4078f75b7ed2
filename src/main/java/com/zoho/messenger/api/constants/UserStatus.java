package com.zoho.messenger.api.constants;

/**
 * A member's status code and status message, as the server sends them.
 */
public class UserStatus {
	private String code;
	private String message;

	public UserStatus(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() { return code; }

	public String getMessage() { return message; }
}
