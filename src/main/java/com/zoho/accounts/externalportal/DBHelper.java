/*
 * Serves as the SDK's single access point to its Room database of users and OAuth tokens, which
 * are keyed by portal ID and ZUID. getInstance must be called first, because it builds the static
 * database that every instance method uses. The builder registers migrations from schema 1 up to
 * 4, allows queries on the main thread, and lets Room recreate the database when no migration path
 * exists. migrationPrefToDb moves a token kept in shared preferences into the tables under the
 * placeholder ZUID TEMP_ZUID.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.accounts.externalportal.database.AppDatabase;
import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserData;
import com.zoho.accounts.externalportal.database.UserWithToken;
import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DBHelper {

    /**
     * Placeholder ZUID for rows created before a real user ID is known; it matches the column
     * default used in the migrations.
     */
    static final String TEMP_ZUID = "zohouserZuid";

    private static DBHelper sInstance;

    /**
     * Double-checked creation: the database is built before sInstance is set, so a non-null
     * instance always has mDb ready.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    createDb(context);
                    sInstance = new DBHelper();
                }
            }
        }
        return sInstance;
    }

    private static final Object LOCK = new Object();

    private static final String DB_NAME = "iam-client-portal-oauthlib.db";

    private static AppDatabase mDb;

    private static void createDb(final Context context){
        // The application context keeps the database from holding an activity. The destructive
        // fallback wipes all data whenever the stored version has no migration path to the current
        // one.
        mDb = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).allowMainThreadQueries().fallbackToDestructiveMigration().addMigrations(migration1To2(context), MIGRATION_2_TO_3, MIGRATION_3_TO_4).build();
    }

    private static Migration migration1To2(final Context context){
        // Splits the old APPUSER table into PORTAL (portal ID and client ID) and USER (client
        // secret, with ZUID defaulted to TEMP_ZUID). It then rebuilds the token table with ZUID in
        // its key and a foreign key to USER.
        return (new Migration(1, 2) {
            @Override
            public void migrate(@androidx.annotation.NonNull SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE `USER` (`ZUID` TEXT NOT NULL DEFAULT 'zohouserZuid', `portalId` TEXT  NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT,  `FIRSTNAME` TEXT, `LASTNAME` TEXT,`CLIENT_SECRET` TEXT,  PRIMARY KEY(`ZUID`,`portalId`),FOREIGN KEY(`portalId`) REFERENCES `PORTAL`(`portalId`) ON UPDATE CASCADE ON DELETE CASCADE)");
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_USER_portalId_ZUID` ON `USER` (`portalId`, `ZUID`)");
                database.execSQL("INSERT INTO `USER` (`CLIENT_SECRET`, `portalId`) SELECT `clientSecret`, `portalId` FROM `APPUSER`;");
                database.execSQL("CREATE TABLE IF NOT EXISTS `PORTAL` (`portalId` TEXT NOT NULL, `clientId` TEXT, PRIMARY KEY(`portalId`)) ");
                database.execSQL("INSERT INTO `PORTAL` (`portalId`, `clientId`) SELECT `portalId`, `clientId` FROM `APPUSER`;");
                database.execSQL("DROP TABLE APPUSER;");
                database.execSQL("ALTER TABLE `IAMOAuthTokens` ADD COLUMN `ZUID` TEXT NOT NULL DEFAULT 'zohouserZuid'");
                String statement = "CREATE TABLE IF NOT EXISTS `IAMOAuthTokens2` (`ZUID` TEXT NOT NULL,`portalId` TEXT NOT NULL, `token` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `enhancedVersion` INTEGER NOT NULL, `tokenType` TEXT, PRIMARY KEY(`ZUID`,`refreshToken`,`portalId`), FOREIGN KEY(`ZUID`,`portalId`) REFERENCES `USER`(`ZUID`,`portalId`) ON UPDATE CASCADE ON DELETE CASCADE)";
                database.execSQL(statement);
                // Only the token row with the latest expiry is kept: with rows expiring at 100 and
                // 200, only the 200 row is copied.
                database.execSQL("INSERT INTO `IAMOAuthTokens2`(ZUID, portalId, token, refreshToken,scopes, expiry, enhancedVersion,tokenType) SELECT ZUID, portalId, token, refreshToken,scopes, expiry, enhancedVersion,tokenType FROM IAMOAuthTokens order by expiry Desc limit 1");

                database.execSQL("DROP TABLE IAMOAuthTokens;");
                database.execSQL("ALTER TABLE IAMOAuthTokens2 RENAME TO IAMOAuthTokens;");

                NewSharedPref pref = new NewSharedPref(context);
                // Records in preferences, under the key migration_3_4, that this upgrade ran.
                pref.setBooleanIntoStoredPref("migration_3_4", true);
            }
        });
    }

    private static final Migration MIGRATION_2_TO_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rebuilds USER and IAMOAuthTokens with plain (non-cascading) foreign keys
            database.execSQL("PRAGMA foreign_keys=OFF");
            // Foreign keys are off while tables are dropped and renamed. The SELECT * copies line
            // up because each new table lists its columns in the old order.
            database.execSQL("CREATE TABLE `USER_new` (`ZUID` TEXT NOT NULL DEFAULT 'zohouserZuid', `portalId` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `FIRSTNAME` TEXT, `LASTNAME` TEXT, `CLIENT_SECRET` TEXT, PRIMARY KEY(`ZUID`,`portalId`), FOREIGN KEY(`portalId`) REFERENCES `PORTAL`(`portalId`))");
            database.execSQL("INSERT INTO `USER_new` SELECT * FROM `USER`");
            database.execSQL("DROP TABLE `USER`");
            database.execSQL("ALTER TABLE `USER_new` RENAME TO `USER`");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_USER_portalId_ZUID` ON `USER` (`portalId`, `ZUID`)");

            database.execSQL("CREATE TABLE `IAMOAuthTokens_new` (`ZUID` TEXT NOT NULL, `portalId` TEXT NOT NULL, `token` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `enhancedVersion` INTEGER NOT NULL, `tokenType` TEXT, PRIMARY KEY(`ZUID`, `refreshToken`, `portalId`), FOREIGN KEY(`ZUID`,`portalId`) REFERENCES `USER`(`ZUID`,`portalId`))");
            database.execSQL("INSERT INTO `IAMOAuthTokens_new` SELECT * FROM `IAMOAuthTokens`");
            database.execSQL("DROP TABLE `IAMOAuthTokens`");
            database.execSQL("ALTER TABLE `IAMOAuthTokens_new` RENAME TO `IAMOAuthTokens`");
            database.execSQL("PRAGMA foreign_keys=ON");
        }
    };

    private static final Migration MIGRATION_3_TO_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // CLIENT_ID is added last so that USER's column order matches USER_new below and
            // SELECT * lines up. The subquery copies each user's client ID from PORTAL, leaving
            // NULL where no PORTAL row matches.
            database.execSQL("ALTER TABLE USER ADD COLUMN CLIENT_ID TEXT");
            database.execSQL("UPDATE USER SET CLIENT_ID = ( SELECT clientId FROM PORTAL WHERE PORTAL.portalId = USER.portalId)");
            database.execSQL("DROP TABLE PORTAL");
            // USER is rebuilt without its foreign key to PORTAL, which has just been dropped.
            database.execSQL("CREATE TABLE `USER_new` (`ZUID` TEXT NOT NULL DEFAULT 'zohouserZuid', `portalId` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `FIRSTNAME` TEXT, `LASTNAME` TEXT, `CLIENT_SECRET` TEXT, `CLIENT_ID` TEXT, PRIMARY KEY(`ZUID`,`portalId`))");
            database.execSQL("INSERT INTO `USER_new` SELECT * FROM `USER`");
            database.execSQL("DROP TABLE `USER`");
            database.execSQL("ALTER TABLE `USER_new` RENAME TO `USER`");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_USER_portalId_ZUID` ON `USER` (`portalId`, `ZUID`)");
        }
    };

    /**
     * Creates the placeholder user from the SDK's portal ID, client ID and secret. It then reads
     * the token stored in preferences for that portal and inserts it under the same placeholder
     * ZUID. Success sets migration_finished to true. Any exception sets it to false and returns
     * null, and a user row inserted before the failure stays in the table.
     */
    User migrationPrefToDb(Context context, IAMClientSDK mInstance) {
        try {
            User user = new User();
            user.ZUID = TEMP_ZUID;
            user.portalId = mInstance.getPortalID();
            user.setClientSecret(mInstance.getClientSecret());
            user.clientId = mInstance.getClientID();
            mDb.userDao().insert(user);

            NewSharedPref pref = new NewSharedPref(context);
            String tokenStr = pref.getFromStoredPref("com.zoho.accounts.data." + mInstance.getPortalID(), null);

            IAMOAuth2Token oAuth2Token = new IAMOAuth2Token(tokenStr);

            TokenTable tokenTable = new TokenTable();
            tokenTable.token = oAuth2Token.getAuthToken();
            tokenTable.ZUID = TEMP_ZUID;
            tokenTable.refreshToken = oAuth2Token.getRefreshToken();
            tokenTable.scopes = oAuth2Token.getScopes();
            tokenTable.expiry = oAuth2Token.getValidUpto();
            tokenTable.portalId = mInstance.getPortalID();
            tokenTable.tokenType = oAuth2Token.getType();

            mDb.tokenDao().insert(tokenTable);

            pref.setBooleanIntoStoredPref("migration_finished", true);
            return user;
        } catch (Exception e) {
            NewSharedPref pref = new NewSharedPref(context);
            pref.setBooleanIntoStoredPref("migration_finished", false);
            return null;
        }
    }

    List<String> getAllPortal() {
        return mDb.tokenDao().getAllUniquePortalIds();
    }

    void addUser(User user) {
        mDb.userDao().insert(user);
    }

    User getUser(String portalId, String zuid) {
        return mDb.userDao().getUser(zuid, portalId);
    }

    User getUser(String portalId) {
        return mDb.userDao().getUser(portalId);
    }

    UserWithToken getUserWithToken(String portalId, String zuid) {
        return mDb.userDao().getUserWithToken(zuid, portalId);
    }

    void deleteUser(final String portalId, final String zuid) {
        // Tokens are removed before the user because the migrated token table references USER
        // through a non-cascading foreign key.
        deleteTokens(portalId, zuid);
        mDb.userDao().delete(zuid, portalId);
    }

    void deleteUser(final String zuid) {
        // Removes this ZUID's token and user rows across every portal.
        mDb.tokenDao().deleteForZuid(zuid);
        mDb.userDao().delete(zuid);
    }

    List<UserData> getAllUsers() {
        // Exposes only ZUID, email and names; client ID and secret are left out.
        ArrayList<UserData> userData = new ArrayList<>();
        List<User> dbUser = mDb.userDao().getAll();
        assignUsersFromDB(userData, dbUser);
        return userData;
    }

    List<User> getAllUsersList() {
        return mDb.userDao().getAll();
    }

    List<User> getAllUsersForThisPortal(String portalID) {
        return mDb.userDao().getUsersForThisPortal(portalID);
    }

    private UserData getUserFromDB(User user) {
        return new UserData(user.ZUID, user.email, user.displayName, user.firstName, user.lastName);
    }

    TokenTable getToken(String portalId){
        return mDb.tokenDao().get(portalId);
    }

    void addToken(TokenTable tokenTable) {
        mDb.tokenDao().insert(tokenTable);
    }

    void updateToken(final String portalId, final String scopes, final String token, final long expiry) {
        mDb.tokenDao().update(portalId, scopes, token, expiry);
    }

    void updateToken(final String portalId, final String zuid, final String scopes, final String token, final long expiry) {
        mDb.tokenDao().updateWithZuid(portalId, zuid, scopes, token, expiry);
    }

    void deleteToken(TokenTable tokenTable) {
        mDb.tokenDao().delete(tokenTable);
    }

    void deleteTokens(String portalId, String zuid) { mDb.tokenDao().delete(zuid, portalId); }

    private void assignUsersFromDB(ArrayList<UserData> userData, List<User> dbUser) {
        for (User user : dbUser) {
            userData.add(getUserFromDB(user));
        }
    }

    public void updateEnhancedVersion(String portalID, String zuid, int num) {
        // Loads the token through the user join, changes only enhancedVersion, and writes the
        // whole row back.
        UserWithToken userWithToken = mDb.userDao().getUserWithToken(zuid, portalID);
        userWithToken.getTokenTable().enhancedVersion = num;
        mDb.tokenDao().update(userWithToken.getTokenTable());
    }

    public int getEnhancedVersion(String portalID, String zuid) {
        UserWithToken userWithToken = mDb.userDao().getUserWithToken(zuid, portalID);
        return userWithToken.getTokenTable().enhancedVersion;
    }

    /**
     * Sorts comma-separated scopes with a case-sensitive TreeSet, drops exact duplicates, joins
     * them with commas and lowercases the result. Example: 'b.read,A.all,b.read' becomes the set
     * {A.all, b.read}, then 'a.all,b.read'. Input without a comma is only lowercased, null stays
     * null, and spaces are not trimmed.
     */
    static String getOrderedScopes(String inputScopes) {
        if ((inputScopes != null) && inputScopes.contains(",")) {
            String scopes;
            StringBuilder builder = new StringBuilder();
            Set<String> tSet = new TreeSet<>();
            tSet.addAll(Arrays.asList(inputScopes.split(",")));
            for (String str : tSet) {
                builder.append(",").append(str);
            }
            // substring(1) drops the leading comma added before the first scope.
            scopes = builder.toString().substring(1);
            inputScopes = scopes;
        }
        return (inputScopes != null) ? inputScopes.toLowerCase() : null;
    }

    void updateUserScopes(final String portalId, final String updatedScopes, String zuid) {
        UserWithToken userWithToken = mDb.userDao().getUserWithToken(zuid, portalId);
        TokenTable table = userWithToken.getTokenTable();
        // Nothing is written when the user has no token row; stored scopes are kept in the
        // normalised order from getOrderedScopes.
        if (table != null) {
            String scopes = updatedScopes;
            table.scopes = getOrderedScopes(scopes);
            mDb.tokenDao().update(table);
        }
    }
}
