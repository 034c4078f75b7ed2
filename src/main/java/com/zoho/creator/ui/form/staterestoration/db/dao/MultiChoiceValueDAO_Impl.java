/*
 * Saves and restores MultiChoiceFieldValue objects in the multichoice_field_values table. The
 * choices list has no SQLite column type, so one shared ZCChoiceTypeConvertor turns it into a
 * single string on insert and back into a list on read. The other three columns link the value to
 * its record and its parent field. insertMultiChoiceFieldValue returns the rowid that
 * getMultiChoiceFieldValue looks up, and clearAllMultiChoiceFieldValue deletes every row; each
 * call blocks until it finishes.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue;
import com.zoho.creator.framework.model.components.form.stateRestoration.ZCChoiceTypeConvertor;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class MultiChoiceValueDAO_Impl implements MultiChoiceValueDAO {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<MultiChoiceFieldValue> __insertAdapter;

  // One instance serves both bind and the read path, so the string format written matches the
  // format parsed.
  private final ZCChoiceTypeConvertor __zCChoiceTypeConvertor = new ZCChoiceTypeConvertor();

  public MultiChoiceValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<MultiChoiceFieldValue>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Four columns, with replace-on-conflict; bind's placeholders 1 to 4 must follow this
        // order.
        return "INSERT OR REPLACE INTO `multichoice_field_values` (`choices`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MultiChoiceFieldValue entity) {
        // The list is flattened to one string before binding; when the convertor returns null, the
        // column gets SQL NULL.
        final String _tmp = __zCChoiceTypeConvertor.zcChoiceListToString(entity.getChoices());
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
          // The base form id is bound as an integer and the subform id as text; the read path
          // mirrors these types.
          statement.bindLong(3, entity.getBaseFormFieldValueDbId());
        }
        if (entity.getSubformFieldValueDbId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSubformFieldValueDbId());
        }
      }
    };
  }

  @Override
  public Long insertMultiChoiceFieldValue(final MultiChoiceFieldValue multiChoiceFieldValue) {
    // Runs as a write inside a transaction and returns the rowid of the inserted or replacing row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnId(_connection, multiChoiceFieldValue);
    });
  }

  @Override
  public MultiChoiceFieldValue getMultiChoiceFieldValue(final long rowID) {
    final String _sql = "SELECT * FROM multichoice_field_values WHERE rowid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // Columns are found by name, so the column order of SELECT * does not matter, and a
        // missing column throws.
        final int _columnIndexOfChoices = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "choices");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final MultiChoiceFieldValue _result;
        if (_stmt.step()) {
          final String _tmp;
          // A NULL choices column passes null to stringToZCChoiceList; the convertor decides which
          // list that gives.
          if (_stmt.isNull(_columnIndexOfChoices)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfChoices);
          }
          final List<ZCChoice> _tmpChoices = __zCChoiceTypeConvertor.stringToZCChoiceList(_tmp);
          // The choices go in through the constructor, and the link fields are set afterwards
          // through setters.
          _result = new MultiChoiceFieldValue(_tmpChoices);
          _result.setRecordValueID(_stmt.isNull(_columnIndexOfRecordValueID) ? null : _stmt.getText(_columnIndexOfRecordValueID));
          final Long _tmpBaseFormFieldValueDbId;
          if (_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId)) {
            _tmpBaseFormFieldValueDbId = null;
          } else {
            _tmpBaseFormFieldValueDbId = _stmt.getLong(_columnIndexOfBaseFormFieldValueDbId);
          }
          _result.setBaseFormFieldValueDbId(_tmpBaseFormFieldValueDbId);
          _result.setSubformFieldValueDbId(_stmt.isNull(_columnIndexOfSubformFieldValueDbId) ? null : _stmt.getText(_columnIndexOfSubformFieldValueDbId));
        } else {
          // If no row matches the rowid, the method returns null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllMultiChoiceFieldValue() {
    // With no WHERE clause this deletes every row in the table.
    final String _sql = "DELETE FROM multichoice_field_values";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE; the lambda's null return is ignored.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
