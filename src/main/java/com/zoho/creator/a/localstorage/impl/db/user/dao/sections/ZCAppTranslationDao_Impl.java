/*
 * Gives blocking data access to the zc_app_translation_info table, where each row holds an app id,
 * a type, a default language and a row update time. The constructor prepares three statement
 * adapters with a shared bind order, and every public write runs through DBUtil.performBlocking as
 * a read-write transaction on the shared RoomDatabase. Updates match on app_id alone, so each app
 * id is treated as naming at most one row. The single read returns the first matching row or null.
 * Two delete overloads remove either every row for an app or only its rows older than a given
 * time.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationTable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class ZCAppTranslationDao_Impl extends ZCAppTranslationDao {
  private final RoomDatabase __db;

  /**
   * Insert adapter built on INSERT OR IGNORE, so inserting a row whose key already exists leaves
   * the stored row in place and raises no error. It backs insert and insertAll.
   */
  private final EntityInsertAdapter<ZCAppTranslationTable> __insertAdapterOfZCAppTranslationTable;

  /**
   * Insert adapter built on INSERT OR ABORT, so a key clash aborts the statement with an
   * exception. It backs insertOrFail.
   */
  private final EntityInsertAdapter<ZCAppTranslationTable> __insertOrFailAdapterOfZCAppTranslationTable;

  /**
   * Update adapter keyed on app_id only, so every column, app_id included, is rewritten on the row
   * whose app_id matches the entity's.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppTranslationTable> __updateAdapterOfZCAppTranslationTable;

  public ZCAppTranslationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppTranslationTable = new EntityInsertAdapter<ZCAppTranslationTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_translation_info` (`app_id`,`type`,`default_language`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
                          final ZCAppTranslationTable entity) {
        // Both nullable text fields, app id and default language, are bound as SQL NULL when
        // absent, while type and update time are always bound as integers.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, (long) entity.getType());
        if (entity.getDefault_language() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDefault_language());
        }
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__insertOrFailAdapterOfZCAppTranslationTable = new EntityInsertAdapter<ZCAppTranslationTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_translation_info` (`app_id`,`type`,`default_language`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
                          final ZCAppTranslationTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, (long) entity.getType());
        if (entity.getDefault_language() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDefault_language());
        }
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCAppTranslationTable = new EntityDeleteOrUpdateAdapter<ZCAppTranslationTable>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `zc_app_translation_info` SET `app_id` = ?,`type` = ?,`default_language` = ?,`row_data_updated_time` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
                          final ZCAppTranslationTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, (long) entity.getType());
        if (entity.getDefault_language() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDefault_language());
        }
        statement.bindLong(4, entity.getRow_data_updated_time());
        // Placeholder 5 binds app_id a second time for the WHERE clause, after the four SET
        // values.
        if (entity.getApp_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(final ZCAppTranslationTable obj) {
    if (obj == null) throw new NullPointerException();
    // Write mode inside a transaction. The value returned is what the adapter reports for this
    // single insert.
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppTranslationTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(final ZCAppTranslationTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return __insertOrFailAdapterOfZCAppTranslationTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(final List<? extends ZCAppTranslationTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Every element is inserted within the same transaction, so if any insert throws, the
      // earlier ones from this call are rolled back as well.
      __insertAdapterOfZCAppTranslationTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(final ZCAppTranslationTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // If no stored row has this app_id, the update changes nothing and does not fail.
      __updateAdapterOfZCAppTranslationTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends ZCAppTranslationTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      __updateAdapterOfZCAppTranslationTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCAppTranslationTable> list) {
    // No null check is made on the list here. The superclass logic runs inside one read-write
    // transaction, so its statements take effect together or not at all.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCAppTranslationTable obj) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public ZCAppTranslationTable getTranslation(final String appId) {
    // Binding a null appId produces app_id = NULL, which SQL never treats as true, so the method
    // then returns null.
    final String _sql = "SELECT * FROM zc_app_translation_info WHERE app_id=?";
    // Read-only, with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // Column indices are resolved by name before stepping and throw if a column is missing
        // from the result.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfDefaultLanguage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "default_language");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final ZCAppTranslationTable _result;
        // Only the first row is read. Any further rows with the same app_id are ignored, and an
        // empty result gives null.
        if (_stmt.step()) {
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
          }
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final String _tmpDefault_language;
          if (_stmt.isNull(_columnIndexOfDefaultLanguage)) {
            _tmpDefault_language = null;
          } else {
            _tmpDefault_language = _stmt.getText(_columnIndexOfDefaultLanguage);
          }
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          // Unlike the theme entity, this constructor takes all four values, update time included.
          _result = new ZCAppTranslationTable(_tmpApp_id,_tmpType,_tmpDefault_language,_tmpRow_data_updated_time);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed in finally so it is released even when binding or reading
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteTranslationInfo(final String appId) {
    // Removes every row for the app regardless of its update time. A null appId matches nothing,
    // so nothing is deleted.
    final String _sql = "DELETE FROM zc_app_translation_info WHERE app_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteTranslationInfo(final String appId, final long lastRowUpdatedTime) {
    // The strict less-than keeps rows stamped at or after the given time. For example, with a
    // stored row at 150, passing 150 keeps it and passing 151 deletes it.
    final String _sql = "DELETE FROM zc_app_translation_info WHERE app_id=? AND row_data_updated_time < ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lastRowUpdatedTime);
        // One step runs the delete, and no result is read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns an empty list because every column is a plain text or integer type, so no type
   * converters are registered.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
