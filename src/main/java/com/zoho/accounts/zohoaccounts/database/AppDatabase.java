package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zoho.accounts.zohoaccounts.TokenRefreshInfo;
import com.zoho.accounts.zohoaccounts.UserTable;

/**
 * The sign-in SDK's store, "iamoauthlib.db": users, their tokens, the MICS cache and the forced
 * token refresh times. DBHelper holds the migrations up to version 16.
 */
@Database(entities = {UserTable.class, TokenTable.class, MicsTable.class, TokenRefreshInfo.class}, version = 16)
public abstract class AppDatabase extends RoomDatabase {

    public abstract UserDao userDao();

    public abstract TokenDao tokenDao();

    public abstract MicsCacheDao micsCacheDao();

    public abstract TokenRefreshDao tokenRefreshDao();
}
