/*
 * Maps one APPUSER row onto public fields that Room reads and writes directly, and ZohoUser embeds
 * it and turns it into a UserData. Flags are kept as 0/1 integers, and the two boolean getters
 * turn them back into booleans.
 */
package com.zoho.accounts.zohoaccounts;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A signed-in (or once signed-in) account as stored in APPUSER. The column names are the ones
 * DBHelper's migrations build.
 */
@Entity(tableName = "APPUSER", indices = {@Index(value = {"EMAIL", "ZUID"}, unique = true)})
public class UserTable
{
    // ZUID is the row key, so it must never be null; token and MICS rows point at it through their
    // own ZUID columns.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "ZUID")
    public String ZUID;

    @ColumnInfo(name = "EMAIL")
    public String email;

    @ColumnInfo(name = "DISPLAYNAME")
    public String displayName;

    /**
     * 1 when the account came from the SSO (OneAuth) app through AccountManager.
     */
    @ColumnInfo(name = "ONEAUTHLOGGEDIN")
    public int isOneAuth;

    @ColumnInfo(name = "LOCATION")
    public String location;

    @ColumnInfo(name = "CURR_SCOPES")
    public String currentScopes;

    @ColumnInfo(name = "BASE_URL")
    public String baseUrl;

    @ColumnInfo(name = "ENHANCED_VERSION", defaultValue = "0")
    public int enhancedVersion;

    // Starts at 1, like the column default, so a row built in code counts as signed in until this
    // is set to 0.
    @ColumnInfo(name = "SIGNED_IN", defaultValue = "1")
    public int signedIn = 1;

    // Despite the column name INFO_UPDATED_TIME, this holds the photo update time; ZohoUser passes
    // it on as UserData.profilePicUpdatedTime.
    @ColumnInfo(name = "INFO_UPDATED_TIME")
    public String profilePicUpdatedTime;

    @ColumnInfo(name = "STATUS", defaultValue = "1")
    public int status = 1;

    @ColumnInfo(name = "LOCALE", defaultValue = "")
    public String locale;

    @ColumnInfo(name = "GENDER", defaultValue = "")
    public String gender;

    @ColumnInfo(name = "FIRST_NAME", defaultValue = "")
    public String firstName;

    @ColumnInfo(name = "LAST_NAME", defaultValue = "")
    public String lastName;

    @ColumnInfo(name = "TIME_ZONE", defaultValue = "")
    public String timeZone;

    // Passed on as UserData.profileDataUpdatedTime.
    @ColumnInfo(name = "PROFILE_UPDATED_TIME", defaultValue = "")
    public String profileUpdatedTime;

    @ColumnInfo(name = "APP_LOCK_STATUS")
    public String appLockStatus;

    // Stored as an INTEGER 0 or 1, so the column needs NOT NULL and a default of 0.
    @ColumnInfo(name = "MFA_WITH_BIOMETRIC_CONFIGURED", defaultValue = "0")
    public boolean mfaWithBioMetricConfigured;

    @ColumnInfo(name = "MFA_SETUP_COMPLETED", defaultValue = "0")
    public boolean mfaSetupCompleted;

    @ColumnInfo(name = "LOCATION_META", defaultValue = "")
    public String locationMeta;

    public UserTable() {
    }

    public boolean isSignedIn() {
        // Only exactly 1 counts as signed in; a stored 2 or -1 reads as signed out.
        return signedIn == 1;
    }

    public boolean isSsoAccount() {
        // Same exact test as isSignedIn: only 1 marks an SSO account.
        return isOneAuth == 1;
    }

    /**
     * The AccountManager account of an SSO user is named after its email.
     */
    public String getAccountManagerAccName() {
        // Can be null, because the EMAIL column allows NULL.
        return email;
    }
}
