/*
 * Token result holding the token string, its expiry and a status code. Successful tokens carry OK;
 * the error-only constructor leaves the token null and sets expiry to -1.
 */
package com.zoho.accounts.clientframework;

public final class IAMToken {

    private String token;
    private long expiresIn;
    private IAMErrorCodes status;

    @Override
    public String toString() {
        return "token='" + token +
                ", expiresIn=" + expiresIn +
                ", status=" + status;
    }

    /**
     * Package-private, so outside code can only build successful tokens with OK status.
     */
    IAMToken(IAMErrorCodes code) {
        this(null, -1, code);
    }

    public IAMToken(String token, long expiresIn) {
        this(token, expiresIn, IAMErrorCodes.OK);
    }

    private IAMToken(String token, long expiresIn, IAMErrorCodes code) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.status = code;
    }

    /**
     * Package-private; callers outside the package cannot read the status.
     */
    IAMErrorCodes getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
