/*
 * Saves and loads TextFieldValue rows in the text_field_values table of a Room database.
 * insertTextFieldValue writes through one INSERT OR REPLACE adapter and returns the SQLite rowid,
 * which is the key getTextFieldValue expects, so the id returned by an insert is the handle for
 * reading the value back. clearAllTextValues empties the table. Each call runs through
 * DBUtil.performBlocking on the shared __db, with reads flagged read-only and writes wrapped in a
 * transaction.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TextFieldValueDAO_Impl implements TextFieldValueDAO {
  private final RoomDatabase __db;

  // Adapter reused for every insert; on a key clash, OR REPLACE overwrites the existing row.
  private final EntityInsertAdapter<TextFieldValue> __insertAdapterOfTextFieldValue;

  public TextFieldValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTextFieldValue = new EntityInsertAdapter<TextFieldValue>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `text_field_values` (`value`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TextFieldValue entity) {
        // Positions 1 to 4 follow the column list in createQuery, and a null property is stored as
        // SQL NULL. baseFormFieldValueDbId is bound as a number, while subformFieldValueDbId is
        // bound as text.
        if (entity.getValue() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getValue());
        }
        if (entity.getRecordValueID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getRecordValueID());
        }
        if (entity.getBaseFormFieldValueDbId() == null) {
          statement.bindNull(3);
        } else {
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
  public Long insertTextFieldValue(@NonNull final TextFieldValue textFieldValue) {
    // Runs in a transaction, not read-only, and returns the rowid of the row just written.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTextFieldValue.insertAndReturnId(_connection, textFieldValue);
    });
  }

  @Override
  public TextFieldValue getTextFieldValue(final long rowID) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // rowid is SQLite's built-in row key, so this matches the value that insertTextFieldValue
      // returned.
      final String _sql = "SELECT * FROM text_field_values WHERE rowid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        final int _columnIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final TextFieldValue _result;
        if (_stmt.step()) {
          final String _tmpValue;
          if (_stmt.isNull(_columnIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_columnIndexOfValue);
          }
          // value is passed to the constructor, and the other three columns are set afterwards
          // through setters, each becoming null when the column is NULL.
          _result = new TextFieldValue(_tmpValue);
          if (_stmt.isNull(_columnIndexOfRecordValueID)) {
            _result.setRecordValueID(null);
          } else {
            _result.setRecordValueID(_stmt.getText(_columnIndexOfRecordValueID));
          }
          if (_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId)) {
            _result.setBaseFormFieldValueDbId(null);
          } else {
            _result.setBaseFormFieldValueDbId(_stmt.getLong(_columnIndexOfBaseFormFieldValueDbId));
          }
          if (_stmt.isNull(_columnIndexOfSubformFieldValueDbId)) {
            _result.setSubformFieldValueDbId(null);
          } else {
            _result.setSubformFieldValueDbId(_stmt.getText(_columnIndexOfSubformFieldValueDbId));
          }
        } else {
          // An unknown rowid yields null rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllTextValues() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every stored text value in one transaction.
      final String _sql = "DELETE FROM text_field_values";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
