/*
 * Holds one OAuth token set: access token, refresh token, type, comma-separated scopes and expiry
 * time. It converts to and from a JSON string using the same key names in both directions. Expiry
 * checks compare validUpto with the current clock, and getAuthToken hides the access token once it
 * has expired.
 */
package com.zoho.accounts.externalportal;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class IAMOAuth2Token {

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("scopes",scopes);
            object.put("access_token",authToken);
            object.put("refresh_token",refreshToken);
            object.put("token_type",type);
            object.put("expires_in",validUpto);
        } catch (JSONException e) {
            Log.e("Exception while token to string conversion");
        }
        return object.toString();

    }

    private String authToken;

    private String refreshToken;

    private String type;

    private String scopes;

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidUpto(long validUpto) {
        this.validUpto = validUpto;
    }

    public IAMOAuth2Token(String tokenContent) {
        try {
            JSONObject object;
            // Fields are read in this order: scopes, access token, expiry, refresh token, type. A
            // missing key throws, and the exception is only logged, so the fields after it stay
            // null and validUpto stays -1 if it was not reached.
            object = new JSONObject(tokenContent);
            this.scopes = object.getString("scopes");
            this.authToken = object.getString(IAMConstants.ACCESS_TOKEN);
            this.validUpto = object.getLong(IAMConstants.EXPIRES_IN);
            this.refreshToken = object.getString(IAMConstants.REFRESH_TOKEN);
            this.type = object.getString(IAMConstants.TOKEN_TYPE);
        } catch (JSONException e) {
            Log.e("Exception while string to token conversion");
        }
    }

    public String getAuthToken() {
        // validUpto is compared with System.currentTimeMillis, so it is treated as an absolute
        // time in milliseconds; for example, if validUpto is 1000 ms in the past, this returns
        // null.
        if (!hasExpired()) {
            return authToken;
        }
        return null;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getType() {
        return type;
    }

    public long getValidUpto() {
        return validUpto;
    }

    /**
     * The default of -1 makes a token whose expiry was never set count as expired, because the
     * current time is always larger.
     */
    private long validUpto = -1L;

    boolean hasExpired() {
        return validUpto < System.currentTimeMillis();
    }

    private boolean hasScope(String scope) {
        return Arrays.asList(scopes.split(",")).contains(scope);
    }

    /**
     * The result goes negative once the token expires; with validUpto set to now plus 5000, it
     * returns about 5000.
     */
    public long getMillisRemaining() {
        return validUpto - System.currentTimeMillis();
    }

    public String getScopes() {
        return scopes;
    }
}
