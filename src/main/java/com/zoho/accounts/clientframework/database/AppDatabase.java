/*
 * Room database over the APPUSER and IAMOAuthTokens tables at schema version 3, giving out one DAO
 * per table.
 */
package com.zoho.accounts.clientframework.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {PortalUser.class, TokenTable.class}, version = 3, autoMigrations = {})
public abstract class AppDatabase extends RoomDatabase {

    public abstract PortalDao portalDao();
    public abstract TokenDao tokenDao();
}
