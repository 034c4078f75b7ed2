/*
 * Stores and reads PortalUser rows in the APPUSER table through a RoomDatabase. Insert, update and
 * delete each run in their own transaction. The three reads run one query and map each cursor row
 * into a new PortalUser. The constructor builds the insert, update and delete statements once,
 * bound to the given database, and every method reuses them, so an instance belongs to that one
 * database. Each method first asserts the caller is not inside a suspending transaction, then
 * binds parameters to a pooled statement or acquired query and frees it in a finally block.
 */
package com.zoho.accounts.clientframework.database;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class PortalDao_Impl implements PortalDao {
  // Shared by every adapter and statement below; every transaction in this class begins and ends
  // on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PortalUser> __insertionAdapterOfPortalUser;

  private final EntityDeletionOrUpdateAdapter<PortalUser> __updateAdapterOfPortalUser;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public PortalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that when the new row clashes with an existing one on a unique or
    // primary key, the old row is removed and the new one written, so insert also works as an
    // overwrite. Fields bind by position 1 to 3 in the column order of the query, and a null field
    // becomes SQL NULL.
    this.__insertionAdapterOfPortalUser = new EntityInsertionAdapter<PortalUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `APPUSER` (`portalId`,`CLIENT_ID`,`CLIENT_SECRET`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PortalUser value) {
        if (value.portalId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.portalId);
        }
        if (value.clientId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clientId);
        }
        if (value.clientSecret == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clientSecret);
        }
      }
    };
    // The WHERE placeholder gets the same portalId as the SET one, so this can never change a
    // row's portalId. An object whose portalId matches no row updates nothing and raises no error.
    // OR ABORT rolls the statement back on a constraint clash.
    this.__updateAdapterOfPortalUser = new EntityDeletionOrUpdateAdapter<PortalUser>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `APPUSER` SET `portalId` = ?,`CLIENT_ID` = ?,`CLIENT_SECRET` = ? WHERE `portalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PortalUser value) {
        if (value.portalId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.portalId);
        }
        if (value.clientId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clientId);
        }
        if (value.clientSecret == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clientSecret);
        }
        if (value.portalId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.portalId);
        }
      }
    };
    // One compiled DELETE that delete(String) reuses across calls, acquired and released around
    // each use.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM APPUSER WHERE portalId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PortalUser portalUser) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPortalUser.insert(portalUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PortalUser portalUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one object; the count of changed rows is dropped, so an
      // unmatched portalId goes unnoticed.
      __updateAdapterOfPortalUser.handle(portalUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String portalID) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement is handed back in finally so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null id binds SQL NULL, and portalId = NULL is never true in SQL, so delete(null) removes
    // no row.
    if (portalID == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, portalID);
    }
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
  public List<PortalUser> getAll() {
    final String _sql = "SELECT * FROM APPUSER";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, before the loop; a missing column throws here
      // instead of mapping wrong data.
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
      // Sized by the row count; an empty table yields an empty list, never null.
      final List<PortalUser> _result = new ArrayList<PortalUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PortalUser _item;
        _item = new PortalUser();
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _item.portalId = null;
        } else {
          _item.portalId = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _item.clientId = null;
        } else {
          _item.clientId = _cursor.getString(_cursorIndexOfClientId);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _item.clientSecret = null;
        } else {
          _item.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping throws; release returns
      // the query object to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as get(String), returning the first row of another portal or null when no row
  // has a portalId other than this one.
  @Override
  public PortalUser getSSOUser(final String portalID) {
    // When portalID is null, portalId != NULL is never true in SQL, so no row matches and null is
    // returned.
    final String _sql = "SELECT * FROM APPUSER WHERE portalId != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (portalID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, portalID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
      final PortalUser _result;
      // Only the first row is read; with several other portals, which one comes back is not
      // defined.
      if(_cursor.moveToFirst()) {
        _result = new PortalUser();
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _result.portalId = null;
        } else {
          _result.portalId = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _result.clientId = null;
        } else {
          _result.clientId = _cursor.getString(_cursorIndexOfClientId);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _result.clientSecret = null;
        } else {
          _result.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PortalUser get(final String portalId) {
    // A null portalId binds NULL, which portalId = NULL never matches, so get(null) returns null;
    // otherwise only the first matching row is mapped.
    final String _sql = "SELECT * FROM APPUSER WHERE portalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (portalId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, portalId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPortalId = CursorUtil.getColumnIndexOrThrow(_cursor, "portalId");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_ID");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "CLIENT_SECRET");
      final PortalUser _result;
      // No match leaves the cursor empty, so moveToFirst is false and null is returned instead of
      // an empty object.
      if(_cursor.moveToFirst()) {
        _result = new PortalUser();
        if (_cursor.isNull(_cursorIndexOfPortalId)) {
          _result.portalId = null;
        } else {
          _result.portalId = _cursor.getString(_cursorIndexOfPortalId);
        }
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _result.clientId = null;
        } else {
          _result.clientId = _cursor.getString(_cursorIndexOfClientId);
        }
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _result.clientSecret = null;
        } else {
          _result.clientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps straight to a String field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
