/*
 * Room entity for the IAMOAuthTokens table, holding one access token per ZUID, refreshToken and
 * portalId. expiry is an absolute time in milliseconds, compared against
 * System.currentTimeMillis(). getAuthToken returns no token once hasExpired reports expiry, which
 * happens a minute before the stored time.
 */
package com.zoho.accounts.externalportal.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "IAMOAuthTokens",
        primaryKeys = { "ZUID", "refreshToken", "portalId" })
public class TokenTable {
    @NotNull
    @ColumnInfo(name = "ZUID")
    public String ZUID;
    @NotNull
    @ColumnInfo(name = "portalId")
    public String portalId;
    @NotNull
    @ColumnInfo(name = "token")
    public String token;
    @NotNull
    @ColumnInfo(name = "refreshToken")
    public String refreshToken;
    @NotNull
    @ColumnInfo(name = "scopes")
    public String scopes;
    @ColumnInfo(name = "expiry")
    public long expiry;
    @ColumnInfo(name = "enhancedVersion")
    public int enhancedVersion;
    @ColumnInfo(name = "tokenType")
    public String tokenType;

    // Treats the token as expired 60 seconds early. With expiry = 1,000,000 and now = 950,000,
    // 940,000 < 950,000 gives true.
    public boolean hasExpired() {
        return (expiry-60*1000) < System.currentTimeMillis();
    }

    // Goes negative once the expiry time has passed. Unlike hasExpired, it applies no 60-second
    // margin.
    public long getMillisRemaining() {
        return expiry-System.currentTimeMillis();
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public void setAuthToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setEnhancedVersion(int enhancedVersion) {
        this.enhancedVersion = enhancedVersion;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getPortalId() {
        return portalId;
    }

    public String getAuthToken() {
        // A null result means the token has expired or is within a minute of expiry; the stored
        // token field is still set.
        return hasExpired()?null:token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScopes() {
        return scopes;
    }

    public long getExpiry() {
        return expiry;
    }

    public int getEnhancedVersion() {
        return enhancedVersion;
    }

    public String getTokenType() {
        return tokenType;
    }

}
