/*
 * Persists single choice field values in singlechoice_field_values and reads them back by SQLite
 * rowid, using the RoomDatabase given to the constructor. The ZCChoice held by each value is not
 * stored as a column type directly. A ZCChoiceTypeConvertor instance turns it into a string when
 * binding and back into a ZCChoice when reading, and both directions share that one instance.
 * Inserts and the table-wide delete run through DBUtil.performBlocking on a writable connection in
 * a transaction, while the lookup uses a read-only connection.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue;
import com.zoho.creator.framework.model.components.form.stateRestoration.ZCChoiceTypeConvertor;

import java.util.Collections;
import java.util.List;

public final class SingleChoiceValueDAO_Impl implements SingleChoiceValueDAO {
  private final RoomDatabase db;

  /**
   * Shared by the insert adapter and the read path, so the string written for a choice is parsed
   * back by the same converter instance.
   */
  private final ZCChoiceTypeConvertor choiceTypeConvertor = new ZCChoiceTypeConvertor();

  /**
   * Reused for each insert; OR REPLACE swaps out any existing row that conflicts on a unique or
   * primary key.
   */
  private final EntityInsertAdapter<SingleChoiceFieldValue> insertAdapterOfSingleChoiceFieldValue = new EntityInsertAdapter<SingleChoiceFieldValue>() {
    @Override
    protected @NonNull String createQuery() {
      return "INSERT OR REPLACE INTO `singlechoice_field_values` (`choice`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?)";
    }

    @Override
    protected void bind(@NonNull SQLiteStatement statement, @NonNull SingleChoiceFieldValue entity) {
      // The choice is converted first; if the converter yields null, the choice column is stored
      // as NULL.
      final String _tmp = choiceTypeConvertor.zcChoiceToString(entity.getChoice());
      if (_tmp == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, _tmp);
      }
      if (entity.getRecordValueID() == null) {
        statement.bindNull(2);
      } else {
        statement.bindText(2, entity.getRecordValueID());
      }
      if (entity.getBaseFormFieldValueDbId() == null) {
        statement.bindNull(3);
      } else {
        // baseFormFieldValueDbId is the only integer column here; subformFieldValueDbId below is
        // bound as text.
        statement.bindLong(3, entity.getBaseFormFieldValueDbId());
      }
      if (entity.getSubformFieldValueDbId() == null) {
        statement.bindNull(4);
      } else {
        statement.bindText(4, entity.getSubformFieldValueDbId());
      }
    }
  };

  public SingleChoiceValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public Long insertSingleChoiceFieldValue(final SingleChoiceFieldValue singleChoiceFieldValue) {
    // Null input fails fast, before any database work.
    if (singleChoiceFieldValue == null) throw new NullPointerException();
    // Blocks until the insert commits and returns the rowid of the inserted row.
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      return insertAdapterOfSingleChoiceFieldValue.insertAndReturnId(_connection, singleChoiceFieldValue);
    });
  }

  @Override
  public SingleChoiceFieldValue getSingleChoiceFieldValue(final long rowID) {
    final String _sql = "SELECT * FROM singlechoice_field_values WHERE rowid = ?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // These name-based lookups throw if the table lacks a column.
        final int _columnIndexOfChoice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "choice");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final SingleChoiceFieldValue _result;
        // When no row matches the rowid, the method returns null.
        if (_stmt.step()) {
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfChoice)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfChoice);
          }
          // A NULL choice column is still passed through the converter, so what comes back in that
          // case depends on stringToZChoice.
          final ZCChoice _tmpChoice = choiceTypeConvertor.stringToZChoice(_tmp);
          // Only the choice goes through the constructor; the three link ids are set afterwards,
          // each null when its column is NULL.
          _result = new SingleChoiceFieldValue(_tmpChoice);
          _result.setRecordValueID(_stmt.isNull(_columnIndexOfRecordValueID) ? null : _stmt.getText(_columnIndexOfRecordValueID));
          _result.setBaseFormFieldValueDbId(_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId) ? null : _stmt.getLong(_columnIndexOfBaseFormFieldValueDbId));
          _result.setSubformFieldValueDbId(_stmt.isNull(_columnIndexOfSubformFieldValueDbId) ? null : _stmt.getText(_columnIndexOfSubformFieldValueDbId));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllSingleChoiceFieldValues() {
    final String _sql = "DELETE FROM singlechoice_field_values";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Executes the unconditional DELETE that empties the table; the block returns null because
        // there is no result.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * No converter classes are reported; choice conversion relies on the instance field instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
