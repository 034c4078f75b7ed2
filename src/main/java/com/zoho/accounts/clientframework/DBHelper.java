/*
 * Singleton wrapper over a Room database of portal users and their OAuth token rows. getInstance
 * builds the database once, and each instance method then goes through the shared mDb via the
 * portal and token DAOs. Upgrades from version 1 to 2 add an enhancedVersion column and from 2 to
 * 3 rebuild the token table keyed by portalId; a version with no migration path is dropped and
 * recreated. Scopes are stored in the sorted, lowercased form from getOrderedScopes.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.accounts.clientframework.database.AppDatabase;
import com.zoho.accounts.clientframework.database.PortalUser;
import com.zoho.accounts.clientframework.database.TokenTable;

import java.util.Arrays;
import java.util.TreeSet;

class DBHelper {

    private static final String DB_NAME = "iam-internal-client-portal-oauthlib.db";
    private static DBHelper sInstance;
    private static final Object LOCK = new Object();
    /**
     * Static and set only in createDb, so instance methods depend on getInstance having run first.
     */
    private static AppDatabase mDb;

    private DBHelper() {
    }

    /**
     * Method used to return the instance of {@link DBHelper} class.It uses {@link DB_NAME} as the database name for instantiation.
     * @param context context to connect with database
     * @return instance {@link DBHelper} class.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // The database is built before the instance is assigned, so any DBHelper
                    // handed out already has mDb set.
                    createDb(context);
                    sInstance = new DBHelper();
                }
            }
        }
        return sInstance;
    }

    private static void createDb(final Context context) {
        // Uses the application context so the database does not hold on to an activity;
        // main-thread queries are allowed because these DAO calls run synchronously on the
        // caller's thread.
        mDb = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(migration1To2())
                .addMigrations(migration2To3())
                .build();
    }

    private static Migration migration1To2() {
        return new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // NOT NULL with DEFAULT 0 gives every existing row the value 0.
                database.execSQL("ALTER TABLE IAMOAuthTokens ADD COLUMN enhancedVersion INTEGER NOT NULL DEFAULT 0");
            }
        };
    }

    private static Migration migration2To3() {
        return new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // The rebuilt table makes portalId the primary key, so each portal keeps at most
                // one token row.
                database.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`portalId` TEXT NOT NULL, `token` TEXT NOT NULL, `refreshToken` TEXT, `scopes` TEXT, `expiry` INTEGER NOT NULL, `enhancedVersion` INTEGER NOT NULL, PRIMARY KEY(`portalId`), FOREIGN KEY(`portalId`) REFERENCES `APPUSER`(`portalId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // Keeps only the single row with the latest expiry and drops the rest; SELECT *
                // needs the old table's six columns in the same order as the new ones.
                database.execSQL("INSERT INTO IAMOAuthTokens2 SELECT * FROM IAMOAuthTokens order by expiry Desc limit 1;");
                database.execSQL("DROP TABLE IAMOAuthTokens;");
                // Renamed back so the table carries the name the rest of the schema uses.
                database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");
            }
        };
    }

    PortalUser getPortalUser(String portalId) {
        return mDb.portalDao().get(portalId);
    }

    void addPortalUser(PortalUser user) {
        mDb.portalDao().insert(user);
    }

    void deletePortalUser(String portalId) {
        mDb.portalDao().delete(portalId);
    }

    TokenTable getToken(PortalUser user) {
        return mDb.tokenDao().get(user.portalId);
    }

    TokenTable getToken(String portalID) {
        return mDb.tokenDao().get(portalID);
    }

    void addToken(TokenTable token) {
        mDb.tokenDao().insert(token);
    }

    void updateToken(final String portalId, final String scopes, final String token, final long expiry) {
        mDb.tokenDao().update(portalId, scopes, token, expiry);
    }

    void deleteToken(TokenTable table) {
        mDb.tokenDao().delete(table);
    }

    void deleteAll(String portalID) {
        mDb.tokenDao().deleteAll(portalID);
    }

    public void updateEnhancedVersion(String portalID, int newVersion) {
        // Expects a token row for this portal; with none, get yields null and the assignment
        // throws a NullPointerException.
        TokenTable token = mDb.tokenDao().get(portalID);
        token.enhancedVersion = newVersion;
        mDb.tokenDao().update(token);
    }
    public int getEnhancedVersion(String portalID) {
        TokenTable token = mDb.tokenDao().get(portalID);
        return token.enhancedVersion;
    }

    /**
     * Sorts comma-separated scopes, removes duplicates, then lowercases; for example
     * "Write,read,read" becomes set [Write, read] (upper case sorts first), giving "write,read". A
     * single scope is only lowercased, and null stays null.
     */
    public static String getOrderedScopes(String scopes) {
        if(scopes!=null) {
            if (scopes.contains(",")) {
                StringBuilder sbScopes = new StringBuilder();
                TreeSet<String> treeScopes = new TreeSet<>();
                treeScopes.addAll(Arrays.asList(scopes.split(",")));
                for (String scope : treeScopes) {
                    sbScopes.append(",").append(scope);
                }
                // Drops the leading comma added before the first scope.
                scopes = sbScopes.toString().substring(1);
            }
        }
        // Lowercasing happens after sorting, so the order still follows the original case.
        return scopes != null ? scopes.toLowerCase() : null;
    }

    void updateUserScopes(final String portalID, final String newScope) {
        TokenTable token = mDb.tokenDao().get(portalID);
        // Does nothing when the portal has no token row.
        if(token!=null){
            token.scopes = getOrderedScopes(newScope);
            mDb.tokenDao().update(token);
        }
    }
}
