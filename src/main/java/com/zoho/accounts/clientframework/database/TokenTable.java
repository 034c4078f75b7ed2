/*
 * Holds one portal's stored token row: access token, refresh token, scopes and an expiry time in
 * epoch milliseconds, compared with System.currentTimeMillis. hasExpired applies a one-minute
 * margin, and getAuthToken uses it to withhold a token that is about to lapse. getMillisRemaining
 * reports the raw time left, with no margin.
 */
package com.zoho.accounts.clientframework.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 @desc token table DO representation
 */

@Entity(tableName = "IAMOAuthTokens")
public class TokenTable
{
    /**
     * The primary key, so each portal has at most one row, and a REPLACE insert overwrites it.
     */
    @PrimaryKey
    @NonNull
    public String portalId;
    public String token;
    public String refreshToken;
    public String scopes;
    /**
     * An absolute time in milliseconds since the epoch, not a duration.
     */
    public long expiry;
    public int enhancedVersion;

    public TokenTable() {
    }

    // Treats the token as expired one minute before its actual expiry
    public boolean hasExpired(){
        // Example: with expiry = now + 30000, expiry - 60000 is 30000 ms in the past, so this
        // returns true although 30 s remain.
        return expiry - 60 * 1000 < System.currentTimeMillis();
    }

    public long getMillisRemaining(){
        // Applies no margin, and goes negative once expiry has passed.
        return expiry - System.currentTimeMillis();
    }

    public String getAuthToken(){
        // A null result means expired or within the last minute, not only that no token is stored.
        if(hasExpired())
            return null;
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAuthToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public long getExpiry() {
        return expiry;
    }
}
