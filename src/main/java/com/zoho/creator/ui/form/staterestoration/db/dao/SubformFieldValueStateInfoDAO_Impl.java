/*
 * Keeps per-field UI state for subform fields in subform_field_state_info, using the RoomDatabase
 * given to the constructor. The state covers the value type, the hidden and disabled flags, an
 * owning row id and a record id. A full entity is written with an insert-or-replace adapter. Two
 * targeted UPDATE statements later change the row id, or the row id together with both flags, for
 * every row with a given fieldId. Booleans are stored as 1 or 0 and the FieldValueType enum as its
 * constant name; every operation runs through DBUtil.performBlocking on a writable connection
 * inside a transaction.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType;
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo;

import java.util.Collections;
import java.util.List;

public final class SubformFieldValueStateInfoDAO_Impl implements SubformFieldValueStateInfoDAO {
  private final RoomDatabase db;

  /**
   * Reused for each insert; a key conflict replaces the existing row.
   */
  private final EntityInsertAdapter<SubformFieldValueStateInfo> insertAdapterOfSubformFieldValueStateInfo = new EntityInsertAdapter<SubformFieldValueStateInfo>() {
    @Override
    protected @NonNull String createQuery() {
      return "INSERT OR REPLACE INTO `subform_field_state_info` (`fieldId`,`fieldLinkName`,`fieldValueType`,`isHidden`,`isDisabled`,`rowID`,`recordId`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(@NonNull SQLiteStatement statement,
        @NonNull SubformFieldValueStateInfo entity) {
      if (entity.getFieldId() == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, entity.getFieldId());
      }
      if (entity.getFieldLinkName() == null) {
        statement.bindNull(2);
      } else {
        statement.bindText(2, entity.getFieldLinkName());
      }
      // fieldValueType is bound with no null check: a null type makes the switch in the mapping
      // throw NullPointerException, and an unlisted constant throws IllegalArgumentException.
      statement.bindText(3, __FieldValueType_enumToString(entity.getFieldValueType()));
      // Flags are stored as integers; for example, isHidden true becomes 1 and isDisabled false
      // becomes 0.
      final int _tmp = entity.isHidden() ? 1 : 0;
      statement.bindLong(4, _tmp);
      final int _tmp_1 = entity.isDisabled() ? 1 : 0;
      statement.bindLong(5, _tmp_1);
      // rowID is bound directly as an integer, with no NULL branch.
      statement.bindLong(6, entity.getRowID());
      if (entity.getRecordId() == null) {
        statement.bindNull(7);
      } else {
        statement.bindText(7, entity.getRecordId());
      }
    }
  };

  public SubformFieldValueStateInfoDAO_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public Long insertSFFieldValueStateInfo(final SubformFieldValueStateInfo sfFieldValueStateInfo) {
    if (sfFieldValueStateInfo == null) throw new NullPointerException();
    // Blocks until the write commits and returns the rowid SQLite assigned to the inserted row.
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      return insertAdapterOfSubformFieldValueStateInfo.insertAndReturnId(_connection, sfFieldValueStateInfo);
    });
  }

  @Override
  public void updateSFFieldValueStateInfo(final String fieldId, final long rowID) {
    // Changes every row with this fieldId, not just one, and leaves the flags and other columns
    // untouched.
    final String _sql = "UPDATE subform_field_state_info SET rowID = ? WHERE fieldId = ?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        _argIndex = 2;
        // A null fieldId is bound as NULL; because fieldId = NULL is never true in SQL, such a
        // call updates no rows.
        if (fieldId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fieldId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateSFFieldUIStateInfo(final String fieldId, final boolean isHidden,
      final boolean isDisabled, final long rowID) {
    // Writes the row id and both flags in one statement, so they change together within the
    // transaction; parameters bind in the order rowID, isHidden, isDisabled, fieldId.
    final String _sql = "UPDATE subform_field_state_info SET rowID = ?, isHidden = ?, isDisabled = ?  WHERE fieldId = ?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        _argIndex = 2;
        // true binds 1 and false binds 0, matching how the insert adapter stores the flags.
        final int _tmp = isHidden ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 3;
        final int _tmp_1 = isDisabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 4;
        // As in the other update, a null fieldId matches no rows.
        if (fieldId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fieldId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllSubformFieldValueStateInfo() {
    // Deletes every row of the table.
    final String _sql = "DELETE FROM subform_field_state_info";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * No converter classes are reported; the enum is mapped by the private method below.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps each listed FieldValueType constant to exactly its name, for example PHONE_NUMBER to
   * "PHONE_NUMBER". A constant not listed reaches default and throws IllegalArgumentException, so
   * any constant added to the enum needs a case here before it can be inserted.
   */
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
}
