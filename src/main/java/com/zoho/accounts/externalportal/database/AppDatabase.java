/*
 * Declares the Room database at schema version 4, holding the token and user tables, and exposes
 * one DAO for each.
 */
package com.zoho.accounts.externalportal.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {TokenTable.class, User.class}, version = 4, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract TokenDao tokenDao();
    public abstract UserDao userDao();
}
