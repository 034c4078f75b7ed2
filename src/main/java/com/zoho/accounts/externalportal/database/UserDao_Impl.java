/*
 * Runs UserDao's SQL on the USER table through a RoomDatabase. Writes bind a User's eight columns
 * in one fixed order shared by insert and update, reads map each cursor row back to a User by
 * column name, and the ZUID and portalId pair picks rows for update, the two-key lookups, deletes
 * and the join with IAMOAuthTokens. Each write runs in its own transaction, and every query
 * releases its cursor and statement in a finally block.
 */
package com.zoho.accounts.externalportal.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of UserDao over AppDatabase_Impl's USER table (written in the form
 * of Room's generated code, since the Room processor does not run in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Binds the eight SET values and then the key in slots 9 and 10, both from the same User, so an
  // update can change every other column but never move a row to a new ZUID or portalId.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  // The shared statements are compiled once and lent out per call through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a key instead of failing; the column
        // order here must match the slots bindUser fills.
        return "INSERT OR REPLACE INTO `USER` (`ZUID`,`portalId`,`EMAIL`,`DISPLAYNAME`,`FIRSTNAME`,`LASTNAME`,`CLIENT_SECRET`,`CLIENT_ID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindUser(stmt, value);
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `USER` SET `ZUID` = ?,`portalId` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`FIRSTNAME` = ?,`LASTNAME` = ?,`CLIENT_SECRET` = ?,`CLIENT_ID` = ? WHERE `ZUID` = ? AND `portalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindUser(stmt, value);
        bindString(stmt, 9, value.ZUID);
        bindString(stmt, 10, value.portalId);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so User names the USER table; this removes the ZUID's
        // rows in every portal.
        return "DELETE FROM User where ZUID =?";
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM User where ZUID =? and portalId =?";
      }
    };
  }

  // A null value goes through bindNull, since SQLite statements take only non-null strings in
  // bindString.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindUser(SupportSQLiteStatement stmt, User value) {
    bindString(stmt, 1, value.ZUID);
    bindString(stmt, 2, value.portalId);
    bindString(stmt, 3, value.email);
    bindString(stmt, 4, value.displayName);
    bindString(stmt, 5, value.firstName);
    bindString(stmt, 6, value.lastName);
    bindString(stmt, 7, value.clientSecret);
    bindString(stmt, 8, value.clientId);
  }

  // Throws when the column is absent from the cursor; SQL NULL comes back as null.
  private static String getString(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private static User __entityCursorConverter_User(Cursor cursor) {
    final User _entity = new User();
    _entity.ZUID = getString(cursor, "ZUID");
    _entity.portalId = getString(cursor, "portalId");
    _entity.email = getString(cursor, "EMAIL");
    _entity.displayName = getString(cursor, "DISPLAYNAME");
    _entity.firstName = getString(cursor, "FIRSTNAME");
    _entity.lastName = getString(cursor, "LASTNAME");
    _entity.clientSecret = getString(cursor, "CLIENT_SECRET");
    _entity.clientId = getString(cursor, "CLIENT_ID");
    return _entity;
  }

  private static TokenTable __entityCursorConverter_TokenTable(Cursor cursor) {
    final TokenTable _entity = new TokenTable();
    _entity.ZUID = getString(cursor, "ZUID");
    _entity.portalId = getString(cursor, "portalId");
    _entity.token = getString(cursor, "token");
    _entity.refreshToken = getString(cursor, "refreshToken");
    _entity.scopes = getString(cursor, "scopes");
    // expiry and enhancedVersion are read as long and int with no null check, unlike the text
    // columns.
    _entity.expiry = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "expiry"));
    _entity.enhancedVersion = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "enhancedVersion"));
    _entity.tokenType = getString(cursor, "tokenType");
    return _entity;
  }

  // Binds args in order to 1-based slots, a null as SQL NULL. A NULL inside IN (?) matches no row,
  // so getUser(null) returns null.
  private static RoomSQLiteQuery acquire(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] == null) {
        _statement.bindNull(_i + 1);
      } else {
        _statement.bindString(_i + 1, args[_i]);
      }
    }
    return _statement;
  }

  // Takes ownership of the statement: it is released after the cursor closes, even when converting
  // a row throws.
  private List<User> queryUsers(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_User(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<User> getAll() {
    return queryUsers(acquire("SELECT * FROM User"));
  }

  @Override
  public List<User> getUsersForThisPortal(final String zuid) {
    // Filters on ZUID only, so the list holds one User for each row with that ZUID.
    __db.beginTransaction();
    try {
      final List<User> _result = queryUsers(acquire("SELECT * FROM User WHERE ZUID IN (?)", zuid));
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUser(final String zuid) {
    // The query has no ORDER BY, so when the ZUID has rows in several portals, which one comes
    // first is up to SQLite.
    final List<User> _users = getUsersForThisPortal(zuid);
    return _users.isEmpty() ? null : _users.get(0);
  }

  @Override
  public User getUser(final String zuid, final String portalid) {
    // Both keys must match; no row gives null.
    final List<User> _users = queryUsers(acquire("SELECT * FROM User WHERE ZUID IN (?) and portalId IN (?)", zuid, portalid));
    return _users.isEmpty() ? null : _users.get(0);
  }

  @Override
  public void insert(final User user) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, endTransaction runs without setTransactionSuccessful and the write is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String zuid) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction, so the next delete can
    // reuse the compiled statement.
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
  public void delete(final String zuid, final String portalId) {
    __db.assertNotSuspendingTransaction();
    // Removes the one row for this ZUID in this portal; rows of the same ZUID in other portals
    // stay.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    bindString(_stmt, 1, zuid);
    bindString(_stmt, 2, portalId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * The join gives the USER columns first and the token columns after; both tables have ZUID and
   * portalId, which hold the same values on a joined row.
   */
  @Override
  public UserWithToken getUserWithToken(final String zuid, final String portalId) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM User inner join IAMOAuthTokens on User.ZUID =IAMOAuthTokens.ZUID and User.portalId =IAMOAuthTokens.portalId WHERE User.ZUID IN (?) and User.portalId =?", zuid, portalId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first joined row is used; a User with no matching IAMOAuthTokens row gives null,
      // since the inner join drops it.
      if (_cursor.moveToFirst()) {
        return new UserWithToken(__entityCursorConverter_User(_cursor), __entityCursorConverter_TokenTable(_cursor));
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: every column is bound and read with plain statement and cursor calls.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
