/*
 * Stores signed-in users, OAuth tokens, a cached payload per user and token refresh times per
 * reason in one Room database, and exposes them through a singleton that is created on first use.
 * getInstance builds the database once into the static mDb and registers hand-written SQL
 * migrations for schema versions 1 through 16; every instance method then reads and writes through
 * the DAOs of that shared AppDatabase. User rows are the parent records: token rows and cache rows
 * reference a user's ZUID, so the delete methods remove those child rows before the user row.
 * Token writes keep at most one row per user and token type by deleting before inserting, and the
 * update methods fall back to that insert path whenever the row count is not exactly one.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason;
import com.zoho.accounts.zohoaccounts.database.AppDatabase;
import com.zoho.accounts.zohoaccounts.database.MicsTable;
import com.zoho.accounts.zohoaccounts.database.TokenTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DBHelper
{
    /**
     * Set only after createDb has filled mDb, so any thread that sees a non-null instance also
     * finds the database built; volatile makes that write visible to the first, unlocked null
     * check.
     */
    private static volatile DBHelper sInstance = null;

    private DBHelper()
    {
    }

    /**
     * Double-checked creation under LOCK, with the method itself also synchronized. The first call
     * builds the database from the given context; later calls return the same object and ignore
     * the context they pass.
     */
    public synchronized static DBHelper getInstance(Context context)
    {
        if(sInstance == null)
        {
            synchronized (LOCK)
            {
                if (sInstance == null)
                {
                    createDb(context);
                    sInstance = new DBHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Shared by all instance methods and null until the first getInstance call, so no instance
     * method can work before that call has run.
     */
    private static AppDatabase mDb = null;
    private static final Object LOCK = new Object();
    /**
     * File name Room opens; changing it would open a new, empty database instead of the existing
     * one.
     */
    private static final String DB_NAME = "iamoauthlib.db";

    private static void createDb(final Context context)
    {
        mDb = getDbBuilder(context).build();
    }

    private static RoomDatabase.Builder<AppDatabase> getDbBuilder(final Context context)
    {
        // allowMainThreadQueries lets these DAO calls run on the UI thread.
        // fallbackToDestructiveMigration makes Room drop and recreate the tables, losing stored
        // users and tokens, when no registered migration path reaches the current version. Besides
        // single steps, the list has direct jumps such as 1→6 and 2→4, so an old database can
        // reach the target without chaining every step. The context is captured by the 7→8 and
        // 12→13 migrations, which do work outside SQL.
        return Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(new Migration(2, 3)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // Rebuilds APPUSER in the version 3 layout: create a copy, move all rows
                        // with SELECT *, drop the old table, rename the copy. SELECT * requires
                        // the old table to have these same eight columns in the same order.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                        database.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;");
                        database.execSQL("DROP TABLE APPUSER;");
                        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                        // The token table gets the same rebuild after APPUSER has its final name,
                        // so the new foreign key on ZUID refers to an existing APPUSER table.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                        database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                        database.execSQL("DROP TABLE IAMOAuthTokens;");
                        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                        // The unique index on (ZUID, token) is created after the rename so it is
                        // attached to the final table name.
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                    }
                }, new Migration(1, 3)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // A version 1 database may lack APPUSER. If it has one, both tables are
                        // copied as in 2→3; otherwise fresh tables are created.
                        if(tableExists(database, "APPUSER"))
                        {
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            database.execSQL("INSERT INTO APPUSER2 SELECT * FROM APPUSER;");
                            database.execSQL("DROP TABLE APPUSER;");
                            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                            database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            database.execSQL("DROP TABLE IAMOAuthTokens;");
                            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                        }
                        else
                        {
                            // Without a user table there are no user rows for tokens to reference,
                            // so an existing token table is dropped together with its rows and
                            // recreated empty in the new layout.
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `PHOTO` BLOB, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            if(tableExists(database, "IAMOAuthTokens"))
                            {
                                database.execSQL("DROP TABLE IAMOAuthTokens;");
                                database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                            }
                        }
                    }
                },new Migration(3, 4)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // Version 4 has no PHOTO column. The copy names the seven remaining
                        // columns, so the image data is discarded when the old table is dropped.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                        database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                        database.execSQL("DROP TABLE APPUSER;");
                        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                    }
                }, new Migration(2, 4)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // Applies the 2→3 and 3→4 changes in one step: APPUSER loses PHOTO, and
                        // the token table is rebuilt with its APPUSER foreign key.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                        database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                        database.execSQL("DROP TABLE APPUSER;");
                        database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                        database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                        database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                        database.execSQL("DROP TABLE IAMOAuthTokens;");
                        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                    }
                }, new Migration(1, 4)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // Same branching as 1→3, but it produces the version 4 layout without
                        // PHOTO.
                        if(tableExists(database, "APPUSER"))
                        {
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                            database.execSQL("DROP TABLE APPUSER;");
                            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                            database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            database.execSQL("DROP TABLE IAMOAuthTokens;");
                            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                        }
                        else
                        {
                            database.execSQL("CREATE TABLE `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, PRIMARY KEY(`ZUID`))");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");

                            if(tableExists(database, "IAMOAuthTokens"))
                            {
                                database.execSQL("DROP TABLE IAMOAuthTokens;");
                                database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
                            }
                        }
                    }
                },new Migration(1, 5)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        if (tableExists(database, "APPUSER"))
                        {
                            // The version 5 layout adds ENHANCED_VERSION as NOT NULL with default
                            // 0, next to the version 4 columns.
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`ZUID`))");
                            database.execSQL("INSERT INTO APPUSER2 SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                            database.execSQL("DROP TABLE APPUSER;");
                            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                            database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            database.execSQL("DROP TABLE IAMOAuthTokens;");
                            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                        }
                        else
                        {
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`ZUID`))");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");


                            if (tableExists(database, "IAMOAuthTokens"))
                            {
                                database.execSQL("DROP TABLE IAMOAuthTokens;");
                                database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                            }
                        }
                    }
                },new Migration(4, 5)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // The single-step path to version 5 fills ENHANCED_VERSION with 0 for
                        // every existing user row.
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN ENHANCED_VERSION INTEGER NOT NULL DEFAULT 0");
                    }
                }, new Migration(1, 6)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        if (tableExists(database, "APPUSER"))
                        {
                            // The version 6 layout adds SIGNED_IN with default 1. The insert below
                            // lists its target columns, so both new columns take their defaults:
                            // every migrated user counts as signed in, with enhanced version 0.
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER2` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, `SIGNED_IN` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`ZUID`))");
                            database.execSQL("INSERT INTO APPUSER2 (`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL`) SELECT `ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL` FROM APPUSER;");
                            database.execSQL("DROP TABLE APPUSER;");
                            database.execSQL("ALTER TABLE APPUSER2 RENAME TO APPUSER;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
                            database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                            database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens;");
                            database.execSQL("DROP TABLE IAMOAuthTokens;");
                            database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                        }
                        else
                        {
                            // With no existing user table, empty version 6 tables are created, and
                            // any old token rows are dropped for the same reason as in 1→3.
                            database.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, `SIGNED_IN` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`ZUID`))");
                            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");


                            if (tableExists(database, "IAMOAuthTokens"))
                            {
                                database.execSQL("DROP TABLE IAMOAuthTokens;");
                                database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");

                            }
                        }
                    }
                }, new Migration(5, 6)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // Existing users get SIGNED_IN = 1, the same default the 1→6 path gives.
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN SIGNED_IN INTEGER NOT NULL DEFAULT 1");
                    }
                }, new Migration(6, 7)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // ALTER TABLE ADD COLUMN fails if the column already exists, so the column
                        // is added only when the table exists and lacks it. If the column check
                        // itself throws, it reports false, and the add is still attempted.
                        if (tableExists(database, "APPUSER") && !existsColumnInTable(database, "APPUSER", "INFO_UPDATED_TIME"))
                        {
                            database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN INFO_UPDATED_TIME TEXT");
                        }
                    }
                }, new Migration(7, 8)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // No schema change: this step moves stored keys out of shared preferences
                        // through Util, using the context captured in getDbBuilder, so it runs
                        // once as part of the 7→8 upgrade.
                        Util.migratePublicAndPrivateKeysFromSharedPreference(context);
                    }
                }, new Migration(8, 9)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // STATUS defaults to 1, the value updateOrAddUser also writes;
                        // setUserStatusAsInactive writes 0 through updateUserStatus.
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN STATUS INTEGER NOT NULL DEFAULT 1");
                    }
                }, new Migration(9, 10)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // The profile fields are nullable TEXT with an empty-string default, so
                        // existing rows read '' rather than null. APP_LOCK_STATUS has no default
                        // and reads null.
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN LOCALE TEXT DEFAULT ''");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN GENDER TEXT DEFAULT ''");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN FIRST_NAME TEXT DEFAULT ''");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN LAST_NAME TEXT DEFAULT ''");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN TIME_ZONE TEXT DEFAULT ''");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN PROFILE_UPDATED_TIME TEXT DEFAULT ''");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN APP_LOCK_STATUS TEXT ");
                    }
                }, new Migration(10, 11)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // One cache row per user, since ZUID is the primary key, tied to APPUSER
                        // by a foreign key. This is why deleteUser and deleteSSOUser clear this
                        // table before deleting the user row.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `MICSCache` (`ZUID` TEXT NOT NULL, `PAYLOAD_DATA` TEXT NOT NULL,`EXPIRY` INTEGER NOT NULL, PRIMARY KEY(`ZUID`) , FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                    }
                }, new Migration(11, 12)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // Both MFA flags start at 0 for existing users.
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN MFA_WITH_BIOMETRIC_CONFIGURED INTEGER  NOT NULL DEFAULT 0");
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN MFA_SETUP_COMPLETED INTEGER  NOT NULL DEFAULT 0");
                    }
                },new Migration(12, 13)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // The column is added first so the update below can write to it.
                        database.execSQL("ALTER TABLE `APPUSER` ADD COLUMN LOCATION_META TEXT DEFAULT ''");
                        String locationMetaString = PreferenceHelper.getFromStoredPref(context, "X-Location-Meta");
                        if(locationMetaString != null && !locationMetaString.isEmpty()) {
                            ContentValues contentValues  = new ContentValues();
                            contentValues.put("LOCATION_META", locationMetaString);
                            // With a null where clause, the single stored preference value is
                            // written into every APPUSER row. CONFLICT_REPLACE only decides what
                            // happens on a constraint conflict.
                            database.update("APPUSER", SQLiteDatabase.CONFLICT_REPLACE, contentValues, null, null);
                            //clear the existing location meta from sharedPref after migrating to DB
                            PreferenceHelper.removeFromStoredPref(context, "X-Location-Meta");
                        }
                    }
                }, new Migration(13, 14)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // The version 14 token layout adds apiDomain with default '' and replaces
                        // the (ZUID, token) index with a unique index on (type, ZUID). For each
                        // (type, ZUID) group the insert below copies only the row whose token
                        // sorts lowest: two AT rows for one user with tokens "a1" and "b7" keep
                        // only "a1". Copied rows get apiDomain ''.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT,`apiDomain` TEXT DEFAULT '',PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                        //deleting duplicate token value for one zuid and type
                        database.execSQL("INSERT INTO IAMOAuthTokens2(ZUID,token,scopes,expiry,type) SELECT ZUID,token,scopes,expiry,type FROM IAMOAuthTokens WHERE token IN (SELECT MIN(token) FROM IAMOAuthTokens GROUP BY type,ZUID)");
                        database.execSQL("DROP TABLE IAMOAuthTokens;");
                        database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
                        // Because of this unique (type, ZUID) index, insertToken deletes a user's
                        // rows of the same type before it inserts.
                        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_type_zuid` ON `IAMOAuthTokens` (`type`, `ZUID`)");
                    }
                }, new Migration(14, 15)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // State defaults to '', so getState returns '' for existing tokens rather
                        // than the caller's default value.
                        database.execSQL("ALTER TABLE IAMOAuthTokens ADD COLUMN state TEXT DEFAULT ''");
                    }
                }, new Migration(15, 16)
                {
                    @Override
                    public void migrate(SupportSQLiteDatabase database)
                    {
                        // The composite primary key (ZUID, tokenRefreshReason) holds one
                        // last-refresh time per user and reason; unlike the other child tables, it
                        // has no foreign key to APPUSER.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `TokenRefreshInfo` (`ZUID` TEXT NOT NULL, `tokenRefreshReason` TEXT NOT NULL, `lastTokenRefreshTime` INTEGER NOT NULL, PRIMARY KEY(`ZUID`, `tokenRefreshReason`))");
                    }
                });
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name. It returns false without
     * querying when the name or the database is null or the database is closed, and also returns
     * false when the count query gives back no row.
     */
    private static boolean tableExists(SupportSQLiteDatabase database, String tableName)
    {
        if (tableName == null || database == null || !database.isOpen())
        {
            return false;
        }
        Cursor cursor = database.query("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Detects a column by reading the column layout of an empty result and looking the name up in
     * the cursor. The table name is concatenated into the SQL, so it must be a plain table name,
     * as in the 6→7 migration. Any exception, such as a missing table, is logged through LogUtil
     * and reported as false, and the cursor is closed whenever one was opened.
     */
    private static boolean existsColumnInTable(SupportSQLiteDatabase inDatabase, String inTable, String columnToCheck)
    {
        Cursor cursor = null;
        try
        {
            // Query no rows, only the column layout
            cursor = inDatabase.query("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            return cursor.getColumnIndex(columnToCheck) != -1;
        }
        catch ( Exception Exp )
        {
            // Something went wrong. Missing the database? The table?
            LogUtil.sendLogs(Exp);
            return false;
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
        }
    }

    /**
     * Normalises a comma-separated scope list. If it contains a comma, it is split, then sorted
     * and de-duplicated in a TreeSet, joined again with commas, and lowercased. Sorting is
     * case-sensitive and happens before lowercasing, so "b.read,A.read,a.read" sorts to
     * "A.read,a.read,b.read" and ends as "a.read,a.read,b.read". A string without a comma is only
     * lowercased, null stays null, and spaces around items are kept.
     */
    public static String getOrderedScopes(String scopes)
    {
        if(scopes != null && scopes.contains(","))
        {
            StringBuilder sb = new StringBuilder();
            TreeSet<String> scopeSet = new TreeSet<String>();
            scopeSet.addAll(Arrays.asList(scopes.split(",")));
            for (String scope : scopeSet)
            {
                sb.append(",").append(scope);
            }
            // Every scope was appended with a leading comma, so substring(1) drops the first one:
            // the set {"a","b"} builds ",a,b" and yields "a,b".
            scopes = sb.toString().substring(1);
        }
        return scopes == null ? null : scopes.toLowerCase();
    }


    public void updateOrAddUser(final UserData user)
    {
        // Loads the stored row for the ZUID, or starts a new one, then overwrites it from the
        // UserData before inserting. Reusing the loaded row keeps fields that are not assigned
        // here, such as enhancedVersion, at their stored values.
        UserTable userTable = getUserTable(user.getZuid());
        if (userTable == null)
        {
            userTable = new UserTable();
        }
        userTable.ZUID = user.getZuid();
        userTable.email = user.getEmail();
        userTable.displayName = user.getDisplayName();
        userTable.isOneAuth = user.isSSOAccount() ? 1 : 0;
        // signedIn is taken from the row's own isSignedIn() rather than from user, so an update
        // keeps the stored signed-in state; a new row gets whatever isSignedIn() reports for a
        // fresh UserTable.
        userTable.signedIn = userTable.isSignedIn() ? 1 : 0;
        userTable.location = user.getLocation();
        userTable.currentScopes = user.getCurrScopes();
        userTable.baseUrl = user.getAccountsBaseURL();
        userTable.gender = user.getGender();
        userTable.locale = user.getLocale();
        userTable.firstName = user.getFirstName();
        userTable.lastName = user.getLastName();
        userTable.timeZone = user.getTimeZone();
        userTable.profilePicUpdatedTime = user.profilePicUpdatedTime;
        userTable.profileUpdatedTime = user.profileDataUpdatedTime;
        userTable.appLockStatus = user.getAppLockStatus();
        userTable.mfaSetupCompleted = user.isMfaSetupCompleted();
        userTable.mfaWithBioMetricConfigured = user.isMfaWithBioMetricConfigured();
        userTable.locationMeta = user.getLocationMetaString();
        // Every add or update marks the user active again, even one that setUserStatusAsInactive
        // had set to 0.
        userTable.status = 1;

        mDb.userDao().insert(userTable);
    }

    void changeUserTokensZuid(String oldZuid, String newZuid)
    {
        // Moves token rows from one ZUID to another; the user rows themselves are not changed
        // here.
        mDb.tokenDao().changeZuid(oldZuid, newZuid);
    }

    void deleteUser(final String zuid)
    {
        // Child rows go first: token and cache rows reference APPUSER through foreign keys, so
        // they are removed before the user row. Refresh-time rows have no such key and are cleared
        // last.
        mDb.tokenDao().deleteAllOf(zuid);
        mDb.micsCacheDao().deleteAllOf(zuid);
        mDb.userDao().delete(zuid);
        mDb.tokenRefreshDao().deleteAllForUser(zuid);
    }

    UserData getSSOUser()
    {
        // Returns the row picked by the DAO's SSO query, converted to UserData, or null when there
        // is none.
        UserTable ssoUser = mDb.userDao().getSSOUser();
        if(ssoUser != null)
        {
            return getUserFromDB(ssoUser);
        }
        return null;
    }

    List<UserData> getAllSsoUsersExceptInAccountManager(ArrayList<String> zuids)
    {
        List<UserData> users = new ArrayList<>();
        // Builds UserData with the same field mapping as getUserFromDB for each row the DAO query
        // returns for the given zuids; if the DAO returns no rows, the result is an empty list.
        List<UserTable> userTables = mDb.userDao().getSsoUsersExceptInAccountManager(zuids);
        for (UserTable userTable : userTables)
        {
            boolean isOneauth = userTable.isOneAuth == 1;
            UserData user = new UserData(userTable.ZUID,userTable.email,userTable.displayName,
                    isOneauth,userTable.location,userTable.currentScopes,userTable.baseUrl,userTable.signedIn == 1,
                    userTable.locale, userTable.gender, userTable.firstName, userTable.lastName, userTable.timeZone, userTable.profilePicUpdatedTime, userTable.profileUpdatedTime ,userTable.appLockStatus, userTable.mfaWithBioMetricConfigured, userTable.mfaSetupCompleted, userTable.locationMeta);
            users.add(user);
        }
        return users;
    }

    void deleteSSOUser()
    {
        // For every row from forceGetAllSSOUser, removes its token and cache rows before its user
        // row. Refresh-time rows are not cleared here, unlike in deleteUser.
        List<UserTable> ssoUserTable = mDb.userDao().forceGetAllSSOUser();
        for (UserTable userTable :ssoUserTable)
        {
            mDb.tokenDao().deleteAllOf(userTable.ZUID);
            mDb.micsCacheDao().deleteAllOf(userTable.ZUID);
            mDb.userDao().delete(userTable.ZUID);  //This has to be the last step otherwise it would generate DB errors
        }
    }

    UserData getUser(final String zuid)
    {
        // Returns null when no row matches the ZUID.
        UserTable userTable = mDb.userDao().find(zuid);
        if (userTable == null)
        {
            return null;
        }
        return getUserFromDB(userTable);
    }
    UserTable getUserTable(final String zuid)
    {
        // Raw row access, also used by updateOrAddUser and the five-argument updateToken; it can
        // return null.
        return mDb.userDao().find(zuid);
    }

    List<UserData> getAllUsers()
    {
        // Converts every stored user row, in DAO order, into UserData.
        final List<UserTable> dbUsers = mDb.userDao().getAll();
        final ArrayList<UserData> users = new ArrayList<>();
        assignUsersFromDB(users, dbUsers);
        return users;
    }

    private void assignUsersFromDB(ArrayList<UserData> users, List<UserTable> dbUsers) {
        for (UserTable userTable : dbUsers)
        {
            users.add(getUserFromDB(userTable));
        }
    }

    /**
     * Turns the integer flags into booleans: isOneAuth and signedIn count as true only when equal
     * to 1, so any other value, such as 2, reads as false. A null row gives null, which
     * getSignedInUser relies on when no row matches.
     */
    private UserData getUserFromDB(UserTable userTable)
    {
        if (userTable == null)
            return null;

        return new UserData(userTable.ZUID,userTable.email,userTable.displayName,userTable.isOneAuth == 1,
                userTable.location,userTable.currentScopes,userTable.baseUrl,userTable.signedIn == 1
                ,userTable.locale, userTable.gender, userTable.firstName, userTable.lastName, userTable.timeZone, userTable.profilePicUpdatedTime, userTable.profileUpdatedTime, userTable.appLockStatus, userTable.mfaWithBioMetricConfigured, userTable.mfaSetupCompleted, userTable.locationMeta);
    }

    UserData getSignedInUser(String zuid)
    {
        UserTable userTable = mDb.userDao().getSignedInUser(zuid);
        return getUserFromDB(userTable);
    }

    //Signed In Users
    List<UserData> getAllSignedInUsers()
    {
        // Same conversion as getAllUsers, but over the rows the DAO's signed-in query returns.
        final List<UserTable> dbUsers = mDb.userDao().getSignedInUsers();
        final ArrayList<UserData> users = new ArrayList<>();
        assignUsersFromDB(users, dbUsers);
        return users;
    }

    InternalIAMToken getToken(final String zuid, final String type)
    {
        // Never returns null. With no stored row it returns a placeholder that carries the
        // requested type, a null token and expiry -1, so callers must check the token value rather
        // than the reference.
        final TokenTable tokenTable = mDb.tokenDao().get(zuid, type);
        if (tokenTable != null)
        {
            return new InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type, tokenTable.ZUID, tokenTable.apiDomain);
        }
        return new InternalIAMToken(null, -1L, null, type);
    }
    String getState(final String zuid, final String type, String defaultValue)
    {
        // Returns the stored state, which is '' for rows migrated before state existed;
        // defaultValue is used only when no row exists for this user and type.
        final TokenTable tokenTable = mDb.tokenDao().get(zuid, type);
        if (tokenTable != null)
        {
            return tokenTable.state;
        }else
        {
            return defaultValue;
        }
    }

    List<InternalIAMToken> getAllTokens()
    {
        // Lists every token of every user; unlike the placeholder from getToken, each entry
        // carries its ZUID and apiDomain.
        final List<TokenTable> dbTokens = mDb.tokenDao().getAll();
        final List<InternalIAMToken> tokens = new ArrayList<>();
        for (TokenTable tokenTable : dbTokens)
        {
            tokens.add(new InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type, tokenTable.ZUID, tokenTable.apiDomain));
        }
        return tokens;
    }

    void deleteAllToken(String zuid)
    {
        // Deletes only this user's token rows; the user row and cache rows stay in place.
        mDb.tokenDao().deleteAllOf(zuid);
    }

    List<InternalIAMToken> getAllTokens(String zuid, String type)
    {
        // Returns every row for this user and type. The update methods use its size to choose
        // between an in-place update and a delete-then-insert.
        final List<TokenTable> dbTokens = mDb.tokenDao().getTokens(zuid, type);
        final List<InternalIAMToken> tokens = new ArrayList<>();
        for (TokenTable tokenTable : dbTokens)
        {
            tokens.add(new InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type, tokenTable.ZUID, tokenTable.apiDomain));
        }
        return tokens;
    }

    ZohoUser getUserWithTokens(final String zuid)
    {
        // Delegates to a DAO query that returns the user together with its tokens.
        return mDb.userDao().getUserWithToken(zuid);
    }

    public void updateTimeZone(String zuid, String timezone)
    {
        // Read-modify-write of the whole row; it expects a stored row for zuid, because the found
        // row is written back directly.
        UserTable userTable = mDb.userDao().find(zuid);
        userTable.timeZone = timezone;
        mDb.userDao().update(userTable);
    }
    public void updateUserTable(UserTable userTable){
        mDb.userDao().update(userTable);
    }
    public void updateProfilePicUpdateTime(String zuid,String profilePicUpdatedTime){
        // Same read-modify-write pattern as updateTimeZone, and it also expects a stored row for
        // zuid.
        UserTable userTable = mDb.userDao().find(zuid);
        userTable.profilePicUpdatedTime = profilePicUpdatedTime;
        mDb.userDao().update(userTable);
    }
    public void updateProfileDataTime(String zuid, String profileUpdatedTime){
        // Uses a dedicated DAO update for this one column instead of loading and writing back the
        // whole row.
        mDb.userDao().updateProfileUpdatedTine(zuid, profileUpdatedTime);
    }
    public String getProfilePicUpdatedTime(String zuid)
    {
        // Expects a stored row for zuid, because the field is read directly from the result of
        // find.
        return mDb.userDao().find(zuid).profilePicUpdatedTime;
    }
    public String getProfileUpdateTime(String zuid)
    {
        return mDb.userDao().find(zuid).profileUpdatedTime;
    }
    public void updateEnhancedVersion(String zuid, int version)
    {
        // Expects a stored row for zuid, like the other read-modify-write helpers.
        UserTable userTable = mDb.userDao().find(zuid);
        userTable.enhancedVersion = version;
        mDb.userDao().update(userTable);
    }

    public int getEnhancedVersion(String zuid)
    {
        // Returns the stored version, or -111 when no user row exists, so callers can tell a
        // missing user apart from the migrated default of 0.
        UserTable userTable = mDb.userDao().find(zuid);
        int version = -111;
        if(userTable != null)
        {
            version = userTable.enhancedVersion;
        }
        return version;
    }

    public void updateUserStatus(String zuid, int status)
    {
        // Does nothing when the user is absent.
        UserTable userTable = mDb.userDao().find(zuid);
        if(userTable != null)
        {
            userTable.status = status;
            mDb.userDao().update(userTable);
        }
    }

    public void setUserStatusAsInactive(String zuid)
    {
        updateUserStatus(zuid, 0);
    }

    //Insert only
    void addToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain)
    {
        // Insert path for tokens without state: passing null leaves the state at TokenTable's
        // initial value.
        this.insertToken(zuid, scopes, type, token, expiry, apiDomain, null);
    }
    void addTempToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain , String state){
        // Same insert path as addToken, but the given state is stored with the token.
        this.insertToken(zuid, scopes, type, token, expiry, apiDomain, state);
    }

    /**
     * Replaces rather than appends: it deletes every row for the same user and type, then inserts
     * one, which keeps the unique (type, ZUID) index satisfied. A null state leaves the field at
     * TokenTable's initial value instead of writing null.
     */
    void insertToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain , String state){
        final TokenTable tokenTable = new TokenTable();
        tokenTable.ZUID = zuid;
        tokenTable.scopes = scopes;
        tokenTable.type = type;
        tokenTable.token = token;
        tokenTable.expiry = expiry;
        tokenTable.apiDomain = apiDomain;
        if(state != null)
            tokenTable.state = state;

        mDb.tokenDao().deleteAllOfForType(zuid, type);
        mDb.tokenDao().insert(tokenTable);
    }

    /**
     * Updates in place only when exactly one row exists for the user and type. With zero rows, or
     * more than one, it falls back to addToken, whose delete-then-insert leaves exactly one row;
     * for example, a first AT for a user sees a count of 0 and is inserted.
     */
    void updateToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain)
    {
        //One According to unique key constraint
        if (mDb.tokenDao().getTokens(zuid, type).size() != 1)
        {
            addToken(zuid, scopes, type, token, expiry, apiDomain);
            return;
        }
        mDb.tokenDao().update(zuid, scopes, type, token, expiry, apiDomain);
    }

    /**
     * Same count rule as updateToken, passing state to either the temp insert or the DAO's temp
     * update.
     */
    void updateTempToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain, String state)
    {
        //One According to unique key constraint
        if (mDb.tokenDao().getTokens(zuid, type).size() != 1)
        {
            addTempToken(zuid, scopes, type, token, expiry, apiDomain, state);
            return;
        }
        mDb.tokenDao().updateTempToken(zuid, scopes, type, token, expiry, apiDomain, state);
    }

    /**
     * Keeps the scopes of the stored row when updating. When it has to insert, it takes the user's
     * currentScopes instead, so a user row must exist for zuid in that case.
     */
    void updateToken(final String zuid, final String type, final String token, final long expiry, final String apiDomain)
    {
        //One According to unique key constraint
        if (mDb.tokenDao().getTokens(zuid, type).size() != 1)
        {
            addToken(zuid, getUserTable(zuid).currentScopes, type, token, expiry, apiDomain);
            return;
        }
        final TokenTable dbToken = mDb.tokenDao().get(zuid, type);
        mDb.tokenDao().update(zuid, dbToken.scopes, type, token, expiry, apiDomain);
    }

    //Upsert according to unique key constraint
    void addOrUpdateToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain)
    {
        // Inserts when get finds no row; otherwise it delegates to updateToken, which checks the
        // row count again and may still delete and re-insert.
        if (mDb.tokenDao().get(zuid, type) == null)
        {
            addToken( zuid, scopes, type, token, expiry, apiDomain);
            return;
        }
        updateToken(zuid, scopes, type, token, expiry, apiDomain);
    }

    void addOrUpdateTempToken(final String zuid, final String scopes, final String type, final String token, final long expiry, final String apiDomain , String state)
    {
        // Temp-token version of addOrUpdateToken: the same choice between insert and update,
        // carrying state through either path.
        if (mDb.tokenDao().get(zuid, type) == null)
        {
            addTempToken( zuid, scopes, type, token, expiry, apiDomain, state);
            return;
        }
        updateTempToken(zuid, scopes, type, token, expiry, apiDomain , state);
    }

    void updateUserScopes(final String zuid, final String scopes)
    {
        // The user row stores the scopes normalised by getOrderedScopes, while the RT and AT rows
        // store the string exactly as passed. For example, "b.x,a.y" becomes "a.y,b.x" on the user
        // row but stays "b.x,a.y" on the tokens. Each of the three writes is skipped when its row
        // is missing.
        UserTable userTable = mDb.userDao().find(zuid);

        if (userTable != null)
        {
            userTable.currentScopes = getOrderedScopes(scopes);
            mDb.userDao().update(userTable);
        }

        TokenTable refreshTokenTable = mDb.tokenDao().get(zuid, "RT");
        if (refreshTokenTable != null)
        {
            refreshTokenTable.scopes = scopes;
            // The refresh token row is written straight through the DAO update, while the access
            // token below goes through updateToken and its row-count check.
            mDb.tokenDao().update(refreshTokenTable.ZUID, refreshTokenTable.scopes, refreshTokenTable.type, refreshTokenTable.token, refreshTokenTable.expiry, refreshTokenTable.apiDomain);

        }

        TokenTable accessTokenTable = mDb.tokenDao().get(zuid, "AT");
        if (accessTokenTable != null)
        {
            accessTokenTable.scopes = scopes;
            updateToken(accessTokenTable.ZUID, accessTokenTable.scopes, accessTokenTable.type, accessTokenTable.token, accessTokenTable.expiry, accessTokenTable.apiDomain);
        }
    }

    void updateUserPicture(final String zuid, final byte[] imageByteArray)
    {
        UserTable userTable = mDb.userDao().find(zuid);
        if (userTable != null && imageByteArray != null)
        {
            mDb.userDao().update(userTable);
        }
    }

    void updateIsUserSignedIn(final String zuid, final int isSignedIn){
        UserTable userTable = mDb.userDao().find(zuid);

        if (userTable != null)
        {
            // Stores the integer as given; getUserFromDB treats only 1 as signed in.
            userTable.signedIn = isSignedIn;
            mDb.userDao().update(userTable);
        }
    }

    void updateSSOAccount(final String zuid, final boolean isSSOAccount)
    {
        UserTable userTable = mDb.userDao().find(zuid);
        if (userTable != null)
        {
            // Converts the boolean to the 1/0 flag that getUserFromDB reads back.
            userTable.isOneAuth = isSSOAccount ? 1 : 0;
            mDb.userDao().update(userTable);
        }
    }

    void dumpDiagnosticInfo()
    {
        // Writes every user and then every token through the project's Log helper at error level,
        // ending each group with a separator line at info level.
        Iterator<UserData> itr = getAllUsers().iterator();
        while(itr.hasNext())
            Log.e("INFO - USERS " + itr.next().toString());
        Log.i("___________________________________________________________________");

        Iterator<InternalIAMToken> itr1 = getAllTokens().iterator();
        while(itr1.hasNext())
            Log.e("INFO - TOKENS " + itr1.next().toString());
        Log.i("___________________________________________________________________");
    }

    public String getPayloadFromDB(UserData user) {
        // Returns the cached payload for the user, or "" when no cache row exists.
        String data = "";
        MicsTable micsTable = mDb.micsCacheDao().find(user.getZuid());
        if(micsTable != null){
            data =  micsTable.payloadData;
        }
        return data;
    }

    public boolean checkForPayloadExpiry(UserData user) {
        // True only when a cache row exists and its expiry is later than the current epoch
        // milliseconds, meaning the payload is still usable: expiry 5000 with now at 4000 gives
        // true, and a missing row gives false.
        boolean bool = false;
        MicsTable micsTable =  mDb.micsCacheDao().find(user.getZuid());
        long current  = System.currentTimeMillis();
        if(micsTable != null){
            bool = micsTable.expiry > current;
        }
        return bool;
    }

    public MicsTable getPayloadExpiry(UserData user) {
        // Returns the whole cache row, or null when there is none.
        MicsTable micsTable =  mDb.micsCacheDao().find(user.getZuid());
        return micsTable;
    }

    public void storePayloadInDB(String response, long expires_in, UserData user) {
        // The value is stored unchanged as expiry and compared with System.currentTimeMillis() in
        // checkForPayloadExpiry, so it must be an absolute time in epoch milliseconds, not a
        // duration. ZUID is the cache table's primary key, so each user has one cache row.
        MicsTable micsTable = new MicsTable();
        micsTable.ZUID = user.getZuid();
        micsTable.payloadData = response;
        micsTable.expiry = expires_in;
        mDb.micsCacheDao().insert(micsTable);
    }

    public void deleteMicsCacheForZuid(String zuid)
    {
        // Clears only the cache rows; the user and token rows are kept.
        mDb.micsCacheDao().deleteAllOf(zuid);
    }

    void updateLastTokenRefreshTime(final String zuid, final String forceTokenReason, final long tokenFetchTime)
    {
        // Delegates to insertTokenRefreshInfo, which writes through the DAO's insertOrUpdate, so
        // the (ZUID, reason) primary key keeps one time per user and reason.
        insertTokenRefreshInfo(zuid, forceTokenReason, tokenFetchTime);
    }

    TokenRefreshInfo getTokenRefreshInfo(final String zuid, ForceTokenReason forceTokenReason)
    {
        // The enum constant's name() is the stored key, so strings passed to the String overload
        // or to updateLastTokenRefreshTime must equal the constant names to match these rows.
        return mDb.tokenRefreshDao().getTokenRefreshInfo(zuid, forceTokenReason.name());
    }

    TokenRefreshInfo getTokenRefreshInfo(final String zuid, String forceTokenReason)
    {
        return mDb.tokenRefreshDao().getTokenRefreshInfo(zuid, forceTokenReason);
    }

    void insertTokenRefreshInfo(final String zuid, final String forceTokenReason, long lastTokenRefreshTime) {
        // Builds the row from the three values and writes it with insertOrUpdate; a later time for
        // the same user and reason goes into the same primary-key slot.
        TokenRefreshInfo tokenRefreshInfo = new TokenRefreshInfo(zuid, forceTokenReason, lastTokenRefreshTime);
        mDb.tokenRefreshDao().insertOrUpdate(tokenRefreshInfo);
    }
}
