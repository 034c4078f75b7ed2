/*
 * Builds the SQLite open helper for schema version 16. On a fresh install it creates the four
 * tables and the Room master row. After a migration it checks that the tables still have their
 * entity columns. On every open it turns on foreign keys. Each DAO is created lazily and shared.
 * clearAllTables wipes every table and then compacts the file.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room-style implementation of AppDatabase at version 16 (written in the form of Room's generated
 * code, since the Room processor does not run in this build). The tables are the ones that
 * DBHelper's migrations lead to.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Stored in room_master_table at creation and handed to RoomOpenHelper as both the current and
  // the legacy hash. Room compares the hash stored in an existing database against it on open, so
  // changing this value makes existing installs fail that check.
  private static final String IDENTITY_HASH = "5b0f3c1e9a7d4c2f8e6b1a0d9c8e7f16";

  // The first entry of each row is a table name and the rest are the columns onValidateSchema
  // requires. A column added to an entity must also be added here, or it will never be checked.
  private static final String[][] TABLE_COLUMNS = {
      {"APPUSER", "ZUID", "EMAIL", "DISPLAYNAME", "ONEAUTHLOGGEDIN", "LOCATION", "CURR_SCOPES", "BASE_URL", "ENHANCED_VERSION", "SIGNED_IN", "INFO_UPDATED_TIME", "STATUS", "LOCALE", "GENDER", "FIRST_NAME", "LAST_NAME", "TIME_ZONE", "PROFILE_UPDATED_TIME", "APP_LOCK_STATUS", "MFA_WITH_BIOMETRIC_CONFIGURED", "MFA_SETUP_COMPLETED", "LOCATION_META"},
      {"IAMOAuthTokens", "ZUID", "token", "scopes", "expiry", "type", "apiDomain", "state"},
      {"MICSCache", "ZUID", "PAYLOAD_DATA", "EXPIRY"},
      {"TokenRefreshInfo", "ZUID", "tokenRefreshReason", "lastTokenRefreshTime"}
  };

  // Volatile so that the double-checked locking in the DAO getters publishes a fully built DAO to
  // other threads.
  private volatile UserDao _userDao;

  private volatile TokenDao _tokenDao;

  private volatile MicsCacheDao _micsCacheDao;

  private volatile TokenRefreshDao _tokenRefreshDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration
      ) {
    // This version must match @Database(version = 16) so that DBHelper's migrations run up to this
    // schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The DEFAULT clauses mirror the @ColumnInfo defaultValue entries, and every INTEGER
        // column is NOT NULL because it backs a Java primitive.
        db.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL DEFAULT 0, `SIGNED_IN` INTEGER NOT NULL DEFAULT 1, `INFO_UPDATED_TIME` TEXT, `STATUS` INTEGER NOT NULL DEFAULT 1, `LOCALE` TEXT DEFAULT '', `GENDER` TEXT DEFAULT '', `FIRST_NAME` TEXT DEFAULT '', `LAST_NAME` TEXT DEFAULT '', `TIME_ZONE` TEXT DEFAULT '', `PROFILE_UPDATED_TIME` TEXT DEFAULT '', `APP_LOCK_STATUS` TEXT, `MFA_WITH_BIOMETRIC_CONFIGURED` INTEGER NOT NULL DEFAULT 0, `MFA_SETUP_COMPLETED` INTEGER NOT NULL DEFAULT 0, `LOCATION_META` TEXT DEFAULT '', PRIMARY KEY(`ZUID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
        // Tokens are keyed by the token string itself. The NO ACTION foreign key means that, once
        // foreign keys are on, an APPUSER row that still has tokens cannot be deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, `apiDomain` TEXT DEFAULT '', `state` TEXT DEFAULT '', PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Allows one row per type per user; for example, a second "AT" row for the same ZUID
        // breaks this unique index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_type_zuid` ON `IAMOAuthTokens` (`type`, `ZUID`)");
        // One cached payload per user, because ZUID is the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MICSCache` (`ZUID` TEXT NOT NULL, `PAYLOAD_DATA` TEXT NOT NULL, `EXPIRY` INTEGER NOT NULL, PRIMARY KEY(`ZUID`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The composite key keeps one last-refresh time per user and reason.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TokenRefreshInfo` (`ZUID` TEXT NOT NULL, `tokenRefreshReason` TEXT NOT NULL, `lastTokenRefreshTime` INTEGER NOT NULL, PRIMARY KEY(`ZUID`, `tokenRefreshReason`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the fixed row where Room looks for the identity hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Child tables are dropped before APPUSER, so no foreign key points at a table that no
        // longer exists.
        db.execSQL("DROP TABLE IF EXISTS `TokenRefreshInfo`");
        db.execSQL("DROP TABLE IF EXISTS `MICSCache`");
        db.execSQL("DROP TABLE IF EXISTS `IAMOAuthTokens`");
        db.execSQL("DROP TABLE IF EXISTS `APPUSER`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite keeps foreign keys off on each new connection, so they must be turned on at every
        // open for the REFERENCES clauses to be enforced.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // None of these tables are FTS tables, so this finds no triggers to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Every table must exist with at least the entity's columns after a migration.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // For example, an APPUSER table without LOCATION_META stops the loop with "APPUSER is
        // missing column LOCATION_META." followed by the columns that were found.
        for (String[] _table : TABLE_COLUMNS) {
          final TableInfo _existing = TableInfo.read(db, _table[0]);
          for (int _i = 1; _i < _table.length; _i++) {
            if (!_existing.columns.containsKey(_table[_i])) {
              return new RoomOpenHelper.ValidationResult(false, _table[0] + " is missing column " + _table[_i] + ".\n"
                      + " Found:\n" + _existing);
            }
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Uses the file name from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers of any of these four tables are told when their rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "APPUSER","IAMOAuthTokens","MICSCache","TokenRefreshInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the wipe and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks to commit, so the delete order inside the transaction cannot
      // trip them.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `IAMOAuthTokens`");
      _db.execSQL("DELETE FROM `MICSCache`");
      _db.execSQL("DELETE FROM `TokenRefreshInfo`");
      _db.execSQL("DELETE FROM `APPUSER`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the deletions from the write-ahead log into the main file. VACUUM
      // cannot run inside a transaction, which is why inTransaction is checked first.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TokenDao.class, TokenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MicsCacheDao.class, MicsCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TokenRefreshDao.class, TokenRefreshDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The list is empty because every schema change comes from DBHelper's hand-written migrations.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public UserDao userDao() {
    // A fast path without the lock. The second null check inside the lock stops two threads from
    // each building a DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public TokenDao tokenDao() {
    if (_tokenDao != null) {
      return _tokenDao;
    } else {
      synchronized(this) {
        if(_tokenDao == null) {
          _tokenDao = new TokenDao_Impl(this);
        }
        return _tokenDao;
      }
    }
  }

  @Override
  public MicsCacheDao micsCacheDao() {
    if (_micsCacheDao != null) {
      return _micsCacheDao;
    } else {
      synchronized(this) {
        if(_micsCacheDao == null) {
          _micsCacheDao = new MicsCacheDao_Impl(this);
        }
        return _micsCacheDao;
      }
    }
  }

  @Override
  public TokenRefreshDao tokenRefreshDao() {
    if (_tokenRefreshDao != null) {
      return _tokenRefreshDao;
    } else {
      synchronized(this) {
        if(_tokenRefreshDao == null) {
          _tokenRefreshDao = new TokenRefreshDao_Impl(this);
        }
        return _tokenRefreshDao;
      }
    }
  }
}
