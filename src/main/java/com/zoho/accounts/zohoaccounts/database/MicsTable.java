package com.zoho.accounts.zohoaccounts.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

import com.zoho.accounts.zohoaccounts.UserTable;

/**
 * Cached MICS (in-app notice) payload of a user, with the absolute time it stops being valid.
 */
@Entity(tableName = "MICSCache",
        foreignKeys = @ForeignKey(entity = UserTable.class, parentColumns = "ZUID", childColumns = "ZUID"))
public class MicsTable
{
    @PrimaryKey
    @NonNull
    public String ZUID;

    @NonNull
    @ColumnInfo(name = "PAYLOAD_DATA")
    public String payloadData;

    @ColumnInfo(name = "EXPIRY")
    public long expiry;

    public MicsTable() {
    }
}
