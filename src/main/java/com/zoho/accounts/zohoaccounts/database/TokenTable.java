package com.zoho.accounts.zohoaccounts.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.zoho.accounts.zohoaccounts.UserTable;

/**
 * One stored token of a user: "AT" access token, "RT" refresh token, "CS" client secret, "TT"
 * web-session token. At most one row per (type, ZUID).
 */
@Entity(tableName = "IAMOAuthTokens",
        foreignKeys = @ForeignKey(entity = UserTable.class, parentColumns = "ZUID", childColumns = "ZUID"),
        indices = {@Index(value = {"type", "ZUID"}, unique = true)})
public class TokenTable
{
    public String ZUID;

    @PrimaryKey
    @NonNull
    public String token;

    public String scopes;

    /**
     * Absolute time in epoch milliseconds; -1 for tokens that do not expire.
     */
    public long expiry;

    public String type;

    @ColumnInfo(defaultValue = "")
    public String apiDomain;

    @ColumnInfo(defaultValue = "")
    public String state;

    public TokenTable() {
    }
}
