package com.zoho.accounts.zohoaccounts;

/**
 * A token as stored in IAMOAuthTokens: "AT" access token, "RT" refresh token, "CS" client secret
 * or "TT" web-session token, with its absolute expiry in epoch milliseconds (-1 when none).
 */
public class InternalIAMToken {

    private final String token;
    private final long expiry;
    private final String scopes;
    private final String type;
    private final String zuid;
    private final String apiDomain;
    private String state;

    public InternalIAMToken(String token, long expiry, String scopes, String type, String zuid, String apiDomain) {
        this.token = token;
        this.expiry = expiry;
        this.scopes = scopes;
        this.type = type;
        this.zuid = zuid;
        this.apiDomain = apiDomain;
    }

    public InternalIAMToken(String token, long expiry, String scopes, String type) {
        this(token, expiry, scopes, type, null, null);
    }

    /**
     * A web-session ("TT") token with the state of the redirect it was made for.
     */
    public InternalIAMToken(String token, String scopes, String state, long expiry) {
        this(token, expiry, scopes, "TT", null, null);
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getScopes() {
        return scopes;
    }

    public String getType() {
        return type;
    }

    public String getZuid() {
        return zuid;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getState() {
        return state;
    }

    /**
     * A token counts as expired one minute before its expiry; for WMS,
     * AccountsHandler.OFFSET_FOR_WMS earlier still.
     */
    public boolean hasExpired(boolean forWMS) {
        long margin = forWMS ? AccountsHandler.OFFSET_FOR_WMS + 60 * 1000L : 60 * 1000L;
        return expiry - margin < System.currentTimeMillis();
    }

    public long getMillisRemaining() {
        return expiry - System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "InternalIAMToken(type=" + type + ", zuid=" + zuid + ", expiry=" + expiry + ", scopes=" + scopes + ")";
    }
}
