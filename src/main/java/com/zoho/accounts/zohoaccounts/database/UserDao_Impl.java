/*
 * Carries out each UserDao method on a RoomDatabase through the support SQLite API. Writes use
 * adapters and shared statements built once in the constructor, and each write runs in its own
 * transaction. Reads acquire a RoomSQLiteQuery, bind the ZUID through withZuid when one is needed,
 * and pass it to queryUsers. queryUsers maps every cursor row through
 * __entityCursorConverter_UserTable, then closes the cursor and releases the query. bindUser, the
 * converter, USER_COLUMNS and the update SQL all list the same 21 columns, so a new column must be
 * added to all four.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.accounts.zohoaccounts.UserTable;
import com.zoho.accounts.zohoaccounts.ZohoUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of UserDao (written in the form of Room's generated code, since the
 * Room processor does not run in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // The order of these columns fixes bind indexes 1 to 21 in bindUser, and the insert SQL has
  // exactly 21 placeholders to match.
  private static final String USER_COLUMNS = "`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`CURR_SCOPES`,`BASE_URL`,`ENHANCED_VERSION`,`SIGNED_IN`,`INFO_UPDATED_TIME`,`STATUS`,`LOCALE`,`GENDER`,`FIRST_NAME`,`LAST_NAME`,`TIME_ZONE`,`PROFILE_UPDATED_TIME`,`APP_LOCK_STATUS`,`MFA_WITH_BIOMETRIC_CONFIGURED`,`MFA_SETUP_COMPLETED`,`LOCATION_META`";

  private final RoomDatabase __db;

  // Built once per DAO, so every insert reuses the adapter's compiled statement.
  private final EntityInsertionAdapter<UserTable> __insertionAdapterOfUserTable;

  // The SET ZUID value and the WHERE key both come from value.ZUID, so update cannot rename a
  // user, and an entity whose ZUID has no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<UserTable> __updateAdapterOfUserTable;

  // A SharedSQLiteStatement lets calls reuse one compiled statement; each call has to acquire it
  // and release it again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileUpdatedTine;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserTable = new EntityInsertionAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row that clashes with the new one on a unique key and then inserts
        // the new row.
        return "INSERT OR REPLACE INTO `APPUSER` (" + USER_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        bindUser(stmt, value);
      }
    };
    this.__updateAdapterOfUserTable = new EntityDeletionOrUpdateAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT rolls back this statement and throws when it breaks a constraint.
        return "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ?,`ENHANCED_VERSION` = ?,`SIGNED_IN` = ?,`INFO_UPDATED_TIME` = ?,`STATUS` = ?,`LOCALE` = ?,`GENDER` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`TIME_ZONE` = ?,`PROFILE_UPDATED_TIME` = ?,`APP_LOCK_STATUS` = ?,`MFA_WITH_BIOMETRIC_CONFIGURED` = ?,`MFA_SETUP_COMPLETED` = ?,`LOCATION_META` = ? WHERE `ZUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        bindUser(stmt, value);
        // Placeholder 22 is the WHERE key, bound after bindUser has filled 1 to 21.
        bindString(stmt, 22, value.ZUID);
      }
    };
    this.__preparedStmtOfUpdateProfileUpdatedTine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE APPUSER SET PROFILE_UPDATED_TIME = ? WHERE ZUID = ?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM APPUSER WHERE ZUID = ?";
      }
    };
  }

  // Sends null to bindNull so that nullable String fields are stored as SQL NULL.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindUser(SupportSQLiteStatement stmt, UserTable value) {
    bindString(stmt, 1, value.ZUID);
    bindString(stmt, 2, value.email);
    bindString(stmt, 3, value.displayName);
    // int fields are bound as SQLite integers through bindLong.
    stmt.bindLong(4, value.isOneAuth);
    bindString(stmt, 5, value.location);
    bindString(stmt, 6, value.currentScopes);
    bindString(stmt, 7, value.baseUrl);
    stmt.bindLong(8, value.enhancedVersion);
    stmt.bindLong(9, value.signedIn);
    bindString(stmt, 10, value.profilePicUpdatedTime);
    stmt.bindLong(11, value.status);
    bindString(stmt, 12, value.locale);
    bindString(stmt, 13, value.gender);
    bindString(stmt, 14, value.firstName);
    bindString(stmt, 15, value.lastName);
    bindString(stmt, 16, value.timeZone);
    bindString(stmt, 17, value.profileUpdatedTime);
    bindString(stmt, 18, value.appLockStatus);
    // Booleans are stored as 1 or 0; the converter reads any non-zero value back as true.
    stmt.bindLong(19, value.mfaWithBioMetricConfigured ? 1 : 0);
    stmt.bindLong(20, value.mfaSetupCompleted ? 1 : 0);
    bindString(stmt, 21, value.locationMeta);
  }

  // Finds the column by name, so the column order of SELECT * does not matter;
  // getColumnIndexOrThrow throws if the column is missing.
  private static String getStringOrNull(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private static int getInt(Cursor cursor, String column) {
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  private static UserTable __entityCursorConverter_UserTable(Cursor cursor) {
    final UserTable _entity = new UserTable();
    _entity.ZUID = getStringOrNull(cursor, "ZUID");
    _entity.email = getStringOrNull(cursor, "EMAIL");
    _entity.displayName = getStringOrNull(cursor, "DISPLAYNAME");
    _entity.isOneAuth = getInt(cursor, "ONEAUTHLOGGEDIN");
    _entity.location = getStringOrNull(cursor, "LOCATION");
    _entity.currentScopes = getStringOrNull(cursor, "CURR_SCOPES");
    _entity.baseUrl = getStringOrNull(cursor, "BASE_URL");
    _entity.enhancedVersion = getInt(cursor, "ENHANCED_VERSION");
    _entity.signedIn = getInt(cursor, "SIGNED_IN");
    // The INFO_UPDATED_TIME column fills profilePicUpdatedTime, matching bind index 10 in
    // bindUser.
    _entity.profilePicUpdatedTime = getStringOrNull(cursor, "INFO_UPDATED_TIME");
    _entity.status = getInt(cursor, "STATUS");
    _entity.locale = getStringOrNull(cursor, "LOCALE");
    _entity.gender = getStringOrNull(cursor, "GENDER");
    _entity.firstName = getStringOrNull(cursor, "FIRST_NAME");
    _entity.lastName = getStringOrNull(cursor, "LAST_NAME");
    _entity.timeZone = getStringOrNull(cursor, "TIME_ZONE");
    _entity.profileUpdatedTime = getStringOrNull(cursor, "PROFILE_UPDATED_TIME");
    _entity.appLockStatus = getStringOrNull(cursor, "APP_LOCK_STATUS");
    _entity.mfaWithBioMetricConfigured = getInt(cursor, "MFA_WITH_BIOMETRIC_CONFIGURED") != 0;
    _entity.mfaSetupCompleted = getInt(cursor, "MFA_SETUP_COMPLETED") != 0;
    _entity.locationMeta = getStringOrNull(cursor, "LOCATION_META");
    return _entity;
  }

  // Blocking read: the assert rejects a call made inside a suspending transaction. The list is
  // sized to the cursor's row count. The finally block closes the cursor and releases the pooled
  // query even when mapping throws.
  private List<UserTable> queryUsers(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_UserTable(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Gives the first mapped row, or null when there is none; for example, find with an unknown ZUID
  // gets an empty list and returns null.
  private UserTable queryUser(final RoomSQLiteQuery _statement) {
    final List<UserTable> _users = queryUsers(_statement);
    return _users.isEmpty() ? null : _users.get(0);
  }

  // Acquires a pooled one-argument query and binds zuid at index 1. A null zuid binds NULL, and
  // ZUID = NULL matches no row in SQL, so find(null) returns null.
  private static RoomSQLiteQuery withZuid(String _sql, String zuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (zuid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, zuid);
    }
    return _statement;
  }

  @Override
  public void insert(final UserTable user) {
    __db.assertNotSuspendingTransaction();
    // Unless setTransactionSuccessful runs, endTransaction rolls the insert back, so an exception
    // thrown by the adapter leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserTable.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserTable user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserTable.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProfileUpdatedTine(final String zuid, final String profileUpdatedTime) {
    __db.assertNotSuspendingTransaction();
    // The values are bound before the transaction starts, and the finally block gives the shared
    // statement back for reuse only after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileUpdatedTine.acquire();
    bindString(_stmt, 1, profileUpdatedTime);
    bindString(_stmt, 2, zuid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProfileUpdatedTine.release(_stmt);
    }
  }

  @Override
  public void delete(final String zuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    bindString(_stmt, 1, zuid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<UserTable> getAll() {
    return queryUsers(RoomSQLiteQuery.acquire("SELECT * FROM APPUSER WHERE STATUS = 1", 0));
  }

  @Override
  public UserTable find(final String zuid) {
    return queryUser(withZuid("SELECT * FROM APPUSER WHERE ZUID = ?", zuid));
  }

  @Override
  public UserTable getSSOUser() {
    return queryUser(RoomSQLiteQuery.acquire("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1 LIMIT 1", 0));
  }

  @Override
  public List<UserTable> forceGetAllSSOUser() {
    return queryUsers(RoomSQLiteQuery.acquire("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1", 0));
  }

  @Override
  public List<UserTable> getSsoUsersExceptInAccountManager(final List<String> zuids) {
    // Builds one placeholder per ZUID; for example, three ZUIDs give "NOT IN (?,?,?)" bound at 1
    // to 3. A null or empty list gives "NOT IN ()", which SQLite reads as an empty set, so every
    // OneAuth-logged-in row matches.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND ZUID NOT IN (");
    final int _inputSize = zuids == null ? 0 : zuids.size();
    for (int _i = 0; _i < _inputSize; _i++) {
      _stringBuilder.append(_i == 0 ? "?" : ",?");
    }
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (int _i = 0; _i < _inputSize; _i++) {
      final String _item = zuids.get(_i);
      // A null entry binds NULL, and in SQL a NOT IN list that holds NULL is never true, so that
      // query returns no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return queryUsers(_statement);
  }

  @Override
  public UserTable getSignedInUser(final String zuid) {
    return queryUser(withZuid("SELECT * FROM APPUSER WHERE ZUID = ? AND SIGNED_IN = 1 AND STATUS = 1", zuid));
  }

  @Override
  public List<UserTable> getSignedInUsers() {
    return queryUsers(RoomSQLiteQuery.acquire("SELECT * FROM APPUSER WHERE SIGNED_IN = 1 AND STATUS = 1", 0));
  }

  @Override
  public ZohoUser getUserWithToken(final String zuid) {
    // The user row and its token rows are read in one transaction, so both come from the same
    // database state.
    __db.beginTransaction();
    try {
      final UserTable _user = find(zuid);
      final ZohoUser _result;
      if (_user != null) {
        _result = new ZohoUser();
        _result.user = _user;
        // The tokens are fetched by the ZUID read from the row, not by the argument.
        _result.tokenTable = __fetchRelationshipIAMOAuthTokens(_user.ZUID);
      } else {
        // When no user row exists the result is null, and the token table is not queried.
        _result = null;
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private List<TokenTable> __fetchRelationshipIAMOAuthTokens(final String zuid) {
    // The explicit column list fixes the cursor positions 0 to 6 read below, unlike the by-name
    // lookups in the user converter.
    final RoomSQLiteQuery _statement = withZuid("SELECT `ZUID`,`token`,`scopes`,`expiry`,`type`,`apiDomain`,`state` FROM `IAMOAuthTokens` WHERE `ZUID` = ?", zuid);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TokenTable> _result = new ArrayList<TokenTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TokenTable _item = new TokenTable();
        _item.ZUID = _cursor.isNull(0) ? null : _cursor.getString(0);
        _item.token = _cursor.isNull(1) ? null : _cursor.getString(1);
        _item.scopes = _cursor.isNull(2) ? null : _cursor.getString(2);
        _item.expiry = _cursor.getLong(3);
        _item.type = _cursor.isNull(4) ? null : _cursor.getString(4);
        _item.apiDomain = _cursor.isNull(5) ? null : _cursor.getString(5);
        _item.state = _cursor.isNull(6) ? null : _cursor.getString(6);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps straight to a String, int, long or boolean field, so no type converters are
  // listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
