/*
 * Room entity for the User table, storing one row per ZUID and portalId with the profile names,
 * email and the OAuth client id and secret. Fields are public; only clientSecret also has an
 * accessor pair.
 */
package com.zoho.accounts.externalportal.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "User",
primaryKeys = {"ZUID", "portalId"})
public class User {
    @NotNull
    @ColumnInfo(name = "ZUID")
    public String ZUID;
    @NotNull
    @ColumnInfo(name = "portalId")
    public String portalId;
    @NotNull
    @ColumnInfo(name = "email")
    public String email;
    @NotNull
    @ColumnInfo(name = "displayName")
    public String displayName;
    @NotNull
    @ColumnInfo(name = "firstName")
    public String firstName;
    @NotNull
    @ColumnInfo(name = "lastName")
    public String lastName;
    @NotNull
    @ColumnInfo(name = "clientId")
    public String clientId;
    @NotNull
    @ColumnInfo(name = "clientSecret")
    public String clientSecret;


    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
