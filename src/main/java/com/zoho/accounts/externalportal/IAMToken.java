/*
 * An immutable result handed to callers, holding an access token, its expiresIn value and a status
 * code. The status-only constructor gives a null token with expiresIn -1 for failures, and the
 * two-argument form sets the status to OK.
 */
package com.zoho.accounts.externalportal;

public final class IAMToken {

	@Override
	public String toString() {
		return "token='" + token + ", expiresIn=" + expiresIn + ", status=" + status;
	}

	private String token;
	private long expiresIn;
	private IAMErrorCodes status;

	IAMToken(IAMErrorCodes status) {
		this(null, -1L, status);
	}

	public IAMToken(String token, long expiresIn) {
		this(token, expiresIn, IAMErrorCodes.OK);
	}

	public IAMToken(String accessToken, long expiresIn, IAMErrorCodes status) {
		this.token = accessToken;
		this.expiresIn = expiresIn;
		this.status = status;
	}

	public IAMErrorCodes getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}
}
