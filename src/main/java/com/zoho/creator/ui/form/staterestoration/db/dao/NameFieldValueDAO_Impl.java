/*
 * Stores NameFieldValues objects in the name_field_values table: the prefix, first name, last name
 * and suffix, plus the record and parent-field link columns. On insert, seven placeholders are
 * bound in column order and the new rowid is returned. getNameFieldValue uses that rowid to
 * rebuild the object, passing the four name parts to the constructor and setting the links
 * afterwards. clearAllNameFieldValues deletes every row, and each call blocks until its database
 * work ends.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class NameFieldValueDAO_Impl implements NameFieldValueDAO {
  private final RoomDatabase __db;

  // Created once in the constructor and reused for every insert.
  private final EntityInsertAdapter<NameFieldValues> __insertAdapter;

  public NameFieldValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<NameFieldValues>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Seven columns, with replace-on-conflict, so an insert that clashes with a key replaces
        // the old row instead of failing. bind's indices 1 to 7 must follow this column order.
        return "INSERT OR REPLACE INTO `name_field_values` (`prefix`,`firstName`,`lastName`,`suffix`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final NameFieldValues entity) {
        // All seven fields are nullable; each is checked so that a null becomes SQL NULL, because
        // bindText and bindLong cannot take null.
        if (entity.getPrefix() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPrefix());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLastName());
        }
        if (entity.getSuffix() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSuffix());
        }
        if (entity.getRecordValueID() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getRecordValueID());
        }
        if (entity.getBaseFormFieldValueDbId() == null) {
          statement.bindNull(6);
        } else {
          // The base form id is a Long bound as an integer, while the subform id at index 7 is
          // bound as text.
          statement.bindLong(6, entity.getBaseFormFieldValueDbId());
        }
        if (entity.getSubformFieldValueDbId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSubformFieldValueDbId());
        }
      }
    };
  }

  @Override
  public Long insertNameFieldValue(final NameFieldValues nameFieldValues) {
    // Runs as a write inside a transaction and returns the rowid that getNameFieldValue accepts.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnId(_connection, nameFieldValues);
    });
  }

  @Override
  public NameFieldValues getNameFieldValue(final long rowID) {
    // rowid is SQLite's implicit key, so the id returned by the insert locates the row.
    final String _sql = "SELECT * FROM name_field_values WHERE rowid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // Columns are looked up by name, so the column order of SELECT * does not matter, and a
        // missing column throws.
        final int _columnIndexOfPrefix = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "prefix");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "firstName");
        final int _columnIndexOfLastName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastName");
        final int _columnIndexOfSuffix = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "suffix");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final NameFieldValues _result;
        // If no row has this rowid, step returns false and the method returns null.
        if (_stmt.step()) {
          // The four name parts are read into locals first because the constructor needs all of
          // them at once. A NULL column stays null and does not become an empty string.
          final String _tmpPrefix;
          if (_stmt.isNull(_columnIndexOfPrefix)) {
            _tmpPrefix = null;
          } else {
            _tmpPrefix = _stmt.getText(_columnIndexOfPrefix);
          }
          final String _tmpFirstName;
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _stmt.getText(_columnIndexOfLastName);
          }
          final String _tmpSuffix;
          if (_stmt.isNull(_columnIndexOfSuffix)) {
            _tmpSuffix = null;
          } else {
            _tmpSuffix = _stmt.getText(_columnIndexOfSuffix);
          }
          // The argument order must be prefix, first name, last name, suffix; swapping them would
          // silently mix up the parts.
          _result = new NameFieldValues(_tmpPrefix,_tmpFirstName,_tmpLastName,_tmpSuffix);
          _result.setRecordValueID(_stmt.isNull(_columnIndexOfRecordValueID) ? null : _stmt.getText(_columnIndexOfRecordValueID));
          // The null check comes before getLong so that a missing base id stays null and is not
          // read as 0.
          final Long _tmpBaseFormFieldValueDbId;
          if (_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId)) {
            _tmpBaseFormFieldValueDbId = null;
          } else {
            _tmpBaseFormFieldValueDbId = _stmt.getLong(_columnIndexOfBaseFormFieldValueDbId);
          }
          _result.setBaseFormFieldValueDbId(_tmpBaseFormFieldValueDbId);
          _result.setSubformFieldValueDbId(_stmt.isNull(_columnIndexOfSubformFieldValueDbId) ? null : _stmt.getText(_columnIndexOfSubformFieldValueDbId));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The finally block closes the statement on both the normal path and the exception path.
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllNameFieldValues() {
    // With no WHERE clause this removes every row in the table.
    final String _sql = "DELETE FROM name_field_values";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // All columns are plain text or integer values, so no converter classes are needed.
    return Collections.emptyList();
  }
}
