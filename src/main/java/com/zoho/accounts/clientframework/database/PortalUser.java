package com.zoho.accounts.clientframework.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row per portal: the client id and secret that the portal's sign-in was registered with.
 * The columns match AppDatabase_Impl's APPUSER table.
 */
@Entity(tableName = "APPUSER")
public class PortalUser
{
    @PrimaryKey
    @NonNull
    public String portalId;

    @ColumnInfo(name = "CLIENT_ID")
    public String clientId;

    @ColumnInfo(name = "CLIENT_SECRET")
    public String clientSecret;

    public PortalUser() {
    }

    public String getPortalId() {
        return portalId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
