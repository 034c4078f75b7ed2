/*
 * Maps ZCAppTranslationLanguageTable rows to and from the zc_app_translation_languages table
 * through Room. Every public method wraps its work in DBUtil.performBlocking, so it runs
 * synchronously on a connection from the shared RoomDatabase, with writes opened as non-read-only
 * transactions. The constructor builds three write adapters once: an ignore-on-conflict insert, an
 * abort-on-conflict insert and an update that matches rows on app_id plus language_code. All three
 * bind the same five columns in the same order. Queries and deletes prepare a fresh statement per
 * call and close it in a finally block, and the insertOrUpdate overloads run the superclass logic
 * inside one write transaction.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationLanguageTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Implements the abstract DAO by binding entity getters to positional SQL parameters and
 * rebuilding entities from result columns by name.
 */
public final class ZCAppTranslationLanguagesDao_Impl extends ZCAppTranslationLanguagesDao {
  /**
   * Source of connections for every method here, and the database whose transactions the
   * performBlocking calls open.
   */
  private final RoomDatabase __db;

  /**
   * Backs insert and insertAll: a row that breaks a table constraint is skipped rather than
   * raising an error, and the other rows in the batch still go in.
   */
  private final EntityInsertAdapter<ZCAppTranslationLanguageTable> __insertAdapterOfZCAppTranslationLanguageTable;

  /**
   * Backs insertOrFail: a constraint violation aborts the statement and surfaces as an exception,
   * which rolls back the surrounding transaction.
   */
  private final EntityInsertAdapter<ZCAppTranslationLanguageTable> __insertAbortAdapterOfZCAppTranslationLanguageTable;

  /**
   * Backs update and updateAll; parameters 1-5 are the new values and 6-7 locate the row.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppTranslationLanguageTable> __updateAdapterOfZCAppTranslationLanguageTable;

  public ZCAppTranslationLanguagesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppTranslationLanguageTable = new EntityInsertAdapter<ZCAppTranslationLanguageTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_translation_languages` (`app_id`,`language_code`,`is_rtl_allowed`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCAppTranslationLanguageTable entity) {
        // Text columns bind NULL for a null getter; a null key column will then never equal
        // anything in a WHERE clause.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getLanguage_code() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLanguage_code());
        }
        // The boolean is stored as 1 or 0 and read back as true for any nonzero value.
        final int _tmp = entity.is_rtl_allowed() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getSequence_number());
        statement.bindLong(5, entity.getRow_data_updated_time());
      }
    };
    this.__insertAbortAdapterOfZCAppTranslationLanguageTable = new EntityInsertAdapter<ZCAppTranslationLanguageTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_translation_languages` (`app_id`,`language_code`,`is_rtl_allowed`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCAppTranslationLanguageTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getLanguage_code() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLanguage_code());
        }
        final int _tmp = entity.is_rtl_allowed() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getSequence_number());
        statement.bindLong(5, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCAppTranslationLanguageTable = new EntityDeleteOrUpdateAdapter<ZCAppTranslationLanguageTable>() {
      @Override
      protected String createQuery() {
        // The WHERE values come from the same entity as the SET values, so the key columns are
        // rewritten with what they already hold and an update cannot move a row to a new key; an
        // entity whose key matches no row changes nothing.
        return "UPDATE OR ABORT `zc_app_translation_languages` SET `app_id` = ?,`language_code` = ?,`is_rtl_allowed` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `app_id` = ? AND `language_code` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCAppTranslationLanguageTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getLanguage_code() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLanguage_code());
        }
        final int _tmp = entity.is_rtl_allowed() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getSequence_number());
        statement.bindLong(5, entity.getRow_data_updated_time());
        // Parameters 6 and 7 repeat the key from parameters 1 and 2 for the WHERE clause.
        if (entity.getApp_id() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getApp_id());
        }
        if (entity.getLanguage_code() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLanguage_code());
        }
      }
    };
  }

  @Override
  public long insert(final ZCAppTranslationLanguageTable obj) {
    Objects.requireNonNull(obj);
    // The arguments are (database, readOnly=false, inTransaction=true); the returned value is the
    // row id the adapter reports for the insert.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> __insertAdapterOfZCAppTranslationLanguageTable.insertAndReturnId(_connection, obj));
  }

  @Override
  public long insertOrFail(final ZCAppTranslationLanguageTable obj) {
    Objects.requireNonNull(obj);
    // Same as insert, but the abort adapter turns a duplicate key into an exception instead of a
    // silent skip.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> __insertAbortAdapterOfZCAppTranslationLanguageTable.insertAndReturnId(_connection, obj));
  }

  @Override
  public void insertAll(final List<? extends ZCAppTranslationLanguageTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list is inserted inside the one transaction opened above, so either all
      // non-conflicting rows commit or none do if an error is thrown.
      __insertAdapterOfZCAppTranslationLanguageTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(final ZCAppTranslationLanguageTable obj) {
    Objects.requireNonNull(obj);
    // handle runs the keyed UPDATE once for this entity.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCAppTranslationLanguageTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends ZCAppTranslationLanguageTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each element gets its own UPDATE, all inside the same transaction.
      __updateAdapterOfZCAppTranslationLanguageTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCAppTranslationLanguageTable> list) {
    // No null check here; the superclass receives the list as given, and everything it does on
    // this connection commits or rolls back together.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCAppTranslationLanguageTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public List<ZCAppTranslationLanguageTable> getTranslationLanguages(final String appId) {
    final String _sql = "SELECT * FROM zc_app_translation_languages WHERE app_id=?";
    // The arguments are (database, readOnly=true, inTransaction=false), so this query runs on a
    // read connection without opening a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // With a null appId the clause becomes app_id=NULL, which SQL never treats as true, so the
        // result is an empty list.
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // Columns are found by name because SELECT * does not pin their order; a missing column
        // throws before any row is read.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfLanguageCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "language_code");
        final int _columnIndexOfIsRtlAllowed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_rtl_allowed");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<ZCAppTranslationLanguageTable> _result = new ArrayList<ZCAppTranslationLanguageTable>();
        // step advances one row per call and returns false after the last, so zero matches yield
        // an empty, non-null list.
        while (_stmt.step()) {
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
          }
          final String _tmpLanguage_code;
          if (_stmt.isNull(_columnIndexOfLanguageCode)) {
            _tmpLanguage_code = null;
          } else {
            _tmpLanguage_code = _stmt.getText(_columnIndexOfLanguageCode);
          }
          final boolean _tmp;
          final int _tmpRtlValue;
          // The row's integer value is read as a long and narrowed; for example a stored 0 gives
          // false and 1 gives true.
          _tmpRtlValue = (int) (_stmt.getLong(_columnIndexOfIsRtlAllowed));
          _tmp = _tmpRtlValue != 0;
          final int _tmpSequence_number;
          // sequence_number is read as a long and narrowed to int to match the entity constructor.
          _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _result.add(new ZCAppTranslationLanguageTable(_tmpApp_id,_tmpLanguage_code,_tmp,_tmpSequence_number,_tmpRow_data_updated_time));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteTranslationLanguages(final String appId) {
    // Removes every language row for the app; a null appId matches nothing and leaves the table
    // unchanged.
    final String _sql = "DELETE FROM zc_app_translation_languages WHERE app_id=?";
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
  public void deleteTranslationLanguages(final String appId, final long lastRowUpdatedTime) {
    // Strictly older rows only: with rows stamped 100 and 200 and lastRowUpdatedTime 200, only the
    // row at 100 is deleted.
    final String _sql = "DELETE FROM zc_app_translation_languages WHERE app_id=? AND row_data_updated_time < ?";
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
        // The cutoff binds as a plain long with no null case because the parameter is primitive.
        _stmt.bindLong(_argIndex, lastRowUpdatedTime);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Empty because every column maps directly to SQLite text or integer types, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
