/*
 * Stores and reads a cached payload with its expiry per ZUID in the MICSCache SQLite table through
 * Room. insert and deleteAllOf each run inside a transaction that is committed only when the
 * statement finishes without throwing. find runs a single query and maps the first row into a
 * MicsTable. Each method asserts it is not inside a suspending transaction before it runs a
 * statement.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class MicsCacheDao_Impl implements MicsCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MicsTable> __insertionAdapterOfMicsTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOf;

  public MicsCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMicsTable = new EntityInsertionAdapter<MicsTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row conflicting on a unique or key column is deleted and the new
        // row written, so inserting again for a key already stored overwrites it instead of
        // throwing.
        return "INSERT OR REPLACE INTO `MICSCache` (`ZUID`,`PAYLOAD_DATA`,`EXPIRY`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MicsTable value) {
        // Null string fields are bound as SQL NULL; expiry is a primitive and is always bound as a
        // number.
        if (value.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ZUID);
        }
        if (value.payloadData == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.payloadData);
        }
        stmt.bindLong(3, value.expiry);
      }
    };
    // The delete statement is compiled once and shared; acquire and release in deleteAllOf hand it
    // out for each call.
    this.__preparedStmtOfDeleteAllOf = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MICSCACHE WHERE ZUID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MicsTable micsTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMicsTable.insert(micsTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOf(final String zuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOf.acquire();
    int _argIndex = 1;
    // A null zuid binds NULL, and because ZUID = NULL is never true in SQL, nothing is deleted.
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteAllOf.release(_stmt);
    }
  }

  @Override
  public MicsTable find(final String zuid) {
    final String _sql = "SELECT * FROM MICSCACHE WHERE ZUID = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteAllOf, a null zuid matches no row, so find returns null.
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfPayloadData = CursorUtil.getColumnIndexOrThrow(_cursor, "PAYLOAD_DATA");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRY");
      final MicsTable _result;
      // Only the first row is read; with no match the result is null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new MicsTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _result.ZUID = null;
        } else {
          _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfPayloadData)) {
          _result.payloadData = null;
        } else {
          _result.payloadData = _cursor.getString(_cursorIndexOfPayloadData);
        }
        _result.expiry = _cursor.getLong(_cursorIndexOfExpiry);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list: every column maps directly to a String or long field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
