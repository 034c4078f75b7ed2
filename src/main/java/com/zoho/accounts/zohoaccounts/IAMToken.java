package com.zoho.accounts.zohoaccounts;

/**
 * What a token fetch hands to the app: the access token with its expiry and API domain, or,
 * when it failed, an error status (and for some errors a token the error page needs, such as
 * unc_token or inc_token).
 */
public class IAMToken {

    private final String token;
    private final long expiry;
    private final String scopes;
    private final String apiDomain;
    private final IAMErrorCodes status;

    public IAMToken(IAMErrorCodes status) {
        this(null, status);
    }

    public IAMToken(String token, IAMErrorCodes status) {
        this.token = token;
        this.expiry = -1L;
        this.scopes = null;
        this.apiDomain = null;
        this.status = status;
    }

    IAMToken(InternalIAMToken internalToken) {
        this.token = internalToken.getToken();
        this.expiry = internalToken.getExpiry();
        this.scopes = internalToken.getScopes();
        this.apiDomain = internalToken.getApiDomain();
        this.status = IAMErrorCodes.OK;
    }

    /**
     * For WMS the token is reported as expiring AccountsHandler.OFFSET_FOR_WMS earlier than stored.
     */
    IAMToken(InternalIAMToken internalToken, boolean forWMS, String zuid) {
        this.token = internalToken.getToken();
        this.expiry = forWMS ? internalToken.getExpiry() - AccountsHandler.OFFSET_FOR_WMS : internalToken.getExpiry();
        this.scopes = internalToken.getScopes();
        this.apiDomain = internalToken.getApiDomain();
        this.status = IAMErrorCodes.OK;
    }

    /**
     * A token handed over by the SSO app, valid for the given milliseconds from now.
     */
    IAMToken(String token, long millisRemaining, String zuid) {
        this.token = token;
        this.expiry = System.currentTimeMillis() + millisRemaining;
        this.scopes = null;
        this.apiDomain = null;
        this.status = IAMErrorCodes.OK;
    }

    public String getToken() {
        return token;
    }

    /**
     * Milliseconds left until the token expires; -1 when there is no token.
     */
    public long getExpiresIn() {
        if (expiry == -1L) {
            return -1L;
        }
        return expiry - System.currentTimeMillis();
    }

    public long getExpiry() {
        return expiry;
    }

    public String getScopes() {
        return scopes;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public IAMErrorCodes getStatus() {
        return status;
    }
}
