/*
 * Persists per-field UI state in the `field_state_info` table: hidden and disabled flags, a
 * subform marker, a value type, a link name and a `rowID`, each grouped by a session id. Inserts
 * go through an adapter. Reads select every row of one session, updates locate rows by `fieldId`,
 * and deletes clear one session or the whole table. `FieldValueType` is stored as its constant
 * name through two private switches that must list the same names, and booleans are stored as 0 or
 * 1.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType;
import com.zoho.creator.framework.model.components.form.stateRestoration.FieldStateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class FieldStateInfoDAO_Impl implements FieldStateInfoDAO {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<FieldStateInfo> __insertAdapterOfFieldStateInfo;

  public FieldStateInfoDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Parameters are bound by position, matching the eight-column order in `createQuery`.
    this.__insertAdapterOfFieldStateInfo = new EntityInsertAdapter<FieldStateInfo>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FieldStateInfo entity) {
        // `fieldId` and `rowID` are primitive longs, so they are bound without a null check.
        statement.bindLong(1, entity.getFieldId());
        if (entity.getFieldLinkName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFieldLinkName());
        }
        // The value type has no null branch. A null type makes the switch in
        // `__FieldValueType_enumToString` throw `NullPointerException`, so this column never
        // receives NULL from this adapter.
        statement.bindText(3, __FieldValueType_enumToString(entity.getFieldValueType()));
        if (entity.getSessionId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSessionId());
        }
        // Booleans are stored as integers, for example `isHidden` true binds 1 and false binds 0.
        final int _tmp = entity.isHidden() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = entity.isDisabled() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        final int _tmp_2 = entity.isSubFormBaseField() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        statement.bindLong(8, entity.getRowID());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE removes any row that conflicts on a unique key before inserting, so re-saving
        // a field's state overwrites the old row instead of failing.
        return "INSERT OR REPLACE INTO `field_state_info` (`fieldId`,`fieldLinkName`,`fieldValueType`,`sessionId`,`isHidden`,`isDisabled`,`isSubFormBaseField`,`rowID`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  @Nullable
  public Long insertFieldStateInfo(@NonNull final FieldStateInfo fieldStateInfo) {
    if (fieldStateInfo == null) throw new NullPointerException();
    // Runs as a write inside a transaction and returns the inserted row's SQLite rowid.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfFieldStateInfo.insertAndReturnId(_connection, fieldStateInfo);
    });
  }

  @Override
  @NonNull
  public List<FieldStateInfo> getFieldsStateInfo(@Nullable final String componentSessionId) {
    // In SQL, `sessionId = NULL` is never true, so a null `componentSessionId` matches no rows and
    // yields an empty list.
    final String _sql = "SELECT * FROM field_state_info WHERE sessionId = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (componentSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, componentSessionId);
        }
        final int _columnIndexOfFieldId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fieldId");
        final int _columnIndexOfFieldLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fieldLinkName");
        final int _columnIndexOfFieldValueType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fieldValueType");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfIsHidden = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isHidden");
        final int _columnIndexOfIsDisabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDisabled");
        final int _columnIndexOfIsSubFormBaseField = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSubFormBaseField");
        final int _columnIndexOfRowID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rowID");
        // The list starts empty and is returned even when nothing matches, so callers never
        // receive null.
        final List<FieldStateInfo> _result = new ArrayList<FieldStateInfo>();
        while (_stmt.step()) {
          final FieldStateInfo _item;
          final long _tmpFieldId;
          _tmpFieldId = _stmt.getLong(_columnIndexOfFieldId);
          final String _tmpFieldLinkName;
          if (_stmt.isNull(_columnIndexOfFieldLinkName)) {
            _tmpFieldLinkName = null;
          } else {
            _tmpFieldLinkName = _stmt.getText(_columnIndexOfFieldLinkName);
          }
          final FieldValueType _tmpFieldValueType;
          final String _tmp;
          // The stored text must be exactly one of the names listed in
          // `__FieldValueType_stringToEnum`. Any other text throws `IllegalArgumentException` and
          // aborts the whole read.
          _tmp = _stmt.getText(_columnIndexOfFieldValueType);
          _tmpFieldValueType = __FieldValueType_stringToEnum(_tmp);
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final boolean _tmpIsHidden;
          final int _tmp_1;
          // Any nonzero value reads as true, for example a stored 1 gives true and a stored 0
          // gives false.
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsHidden));
          _tmpIsHidden = _tmp_1 != 0;
          final boolean _tmpIsDisabled;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsDisabled));
          _tmpIsDisabled = _tmp_2 != 0;
          final boolean _tmpIsSubFormBaseField;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsSubFormBaseField));
          _tmpIsSubFormBaseField = _tmp_3 != 0;
          final long _tmpRowID;
          _tmpRowID = _stmt.getLong(_columnIndexOfRowID);
          _item = new FieldStateInfo(_tmpFieldId,_tmpFieldLinkName,_tmpFieldValueType,_tmpSessionId,_tmpIsHidden,_tmpIsDisabled,_tmpIsSubFormBaseField,_tmpRowID);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateFieldUIStateInfo(final long fieldId, final boolean isHidden,
      final boolean isDisabled, final long rowID) {
    // The WHERE clause filters only on `fieldId`, so every row with that id is updated regardless
    // of its session.
    final String _sql = "UPDATE field_state_info SET isHidden = ?, isDisabled = ?, rowID = ? WHERE fieldId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Values are bound in placeholder order: `isHidden` (1), `isDisabled` (2), `rowID` (3),
        // then `fieldId` (4) for the WHERE clause. Booleans become 1 or 0.
        final int _tmp = isHidden ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = isDisabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, rowID);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, fieldId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateFieldValueStateInfo(final long fieldId, final long rowID) {
    // Only `rowID` changes. The hidden and disabled flags keep their stored values, and all rows
    // with this `fieldId` are affected.
    final String _sql = "UPDATE field_state_info SET rowID = ? WHERE fieldId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, fieldId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllFieldStateInfo() {
    // Removes the rows of every session, unlike `clearFieldStateInfoBySession`.
    final String _sql = "DELETE FROM field_state_info";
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

  @Override
  public void clearFieldStateInfoBySession(@Nullable final String sessionId) {
    // As in the select, binding NULL matches nothing, so a null `sessionId` deletes no rows.
    final String _sql = "DELETE FROM field_state_info WHERE sessionId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // No external converters are needed because the enum column is handled by the two private
  // methods below.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each listed constant to its own name as column text. A constant missing from this switch
  // throws `IllegalArgumentException` when a row is inserted.
  private String __FieldValueType_enumToString(@NonNull final FieldValueType _value) {
    switch (_value) {
      case TEXT: return "TEXT";
      case SINGLE_CHOICE: return "SINGLE_CHOICE";
      case MULTI_CHOICE: return "MULTI_CHOICE";
      case ADDRESS: return "ADDRESS";
      case NAME: return "NAME";
      case PHONE_NUMBER: return "PHONE_NUMBER";
      case URL: return "URL";
      case FILE: return "FILE";
      case AR: return "AR";
      case UNKNOWN: return "UNKNOWN";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reverses `__FieldValueType_enumToString`. Matching is exact and case-sensitive, so stored text
  // such as "text" throws instead of mapping to `TEXT`.
  private FieldValueType __FieldValueType_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "TEXT": return FieldValueType.TEXT;
      case "SINGLE_CHOICE": return FieldValueType.SINGLE_CHOICE;
      case "MULTI_CHOICE": return FieldValueType.MULTI_CHOICE;
      case "ADDRESS": return FieldValueType.ADDRESS;
      case "NAME": return FieldValueType.NAME;
      case "PHONE_NUMBER": return FieldValueType.PHONE_NUMBER;
      case "URL": return FieldValueType.URL;
      case "FILE": return FieldValueType.FILE;
      case "AR": return FieldValueType.AR;
      case "UNKNOWN": return FieldValueType.UNKNOWN;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
