/*
 * Stores and reads phone number field values in the phonenumber_field_values table through the
 * RoomDatabase passed to the constructor. Inserts go through one reusable insert adapter that maps
 * six nullable properties to six columns. Reads rebuild one value from the row with a given SQLite
 * rowid, and a clear call empties the table. Each operation runs synchronously via
 * DBUtil.performBlocking: writes on a writable connection inside a transaction, and the read on a
 * read-only connection outside one. The rowid that an insert returns is the kind of key the read
 * takes.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue;

import java.util.Collections;
import java.util.List;

public final class PhoneNumberValueDAO_Impl implements PhoneNumberValueDAO {
  private final RoomDatabase db;

  /**
   * Shared insert statement; OR REPLACE means a row that conflicts on a unique or primary key is
   * deleted and replaced instead of making the insert fail.
   */
  private final EntityInsertAdapter<PhoneNumberFieldValue> insertAdapterOfPhoneNumberFieldValue = new EntityInsertAdapter<PhoneNumberFieldValue>() {
    @Override
    protected @NonNull String createQuery() {
      return "INSERT OR REPLACE INTO `phonenumber_field_values` (`dialCode`,`phoneNumber`,`selectedRegionCode`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    protected void bind(@NonNull SQLiteStatement statement, @NonNull PhoneNumberFieldValue entity) {
      if (entity.getDialCode() == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, entity.getDialCode());
      }
      if (entity.getPhoneNumber() == null) {
        statement.bindNull(2);
      } else {
        statement.bindText(2, entity.getPhoneNumber());
      }
      if (entity.getSelectedRegionCode() == null) {
        statement.bindNull(3);
      } else {
        statement.bindText(3, entity.getSelectedRegionCode());
      }
      if (entity.getRecordValueID() == null) {
        statement.bindNull(4);
      } else {
        statement.bindText(4, entity.getRecordValueID());
      }
      if (entity.getBaseFormFieldValueDbId() == null) {
        statement.bindNull(5);
      } else {
        statement.bindLong(5, entity.getBaseFormFieldValueDbId());
      }
      if (entity.getSubformFieldValueDbId() == null) {
        statement.bindNull(6);
      } else {
        statement.bindText(6, entity.getSubformFieldValueDbId());
      }
    }
  };

  public PhoneNumberValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
  }

  @Override
  public Long insertPhoneNumberFieldValue(final PhoneNumberFieldValue phoneNumberFieldValue) {
    // A null argument is rejected here, before any connection is taken.
    if (phoneNumberFieldValue == null) throw new NullPointerException();
    // The arguments false, true ask for a writable connection and a transaction; the call blocks
    // the calling thread until the insert finishes and returns the new row's rowid.
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      return insertAdapterOfPhoneNumberFieldValue.insertAndReturnId(_connection, phoneNumberFieldValue);
    });
  }

  @Override
  public PhoneNumberFieldValue getPhoneNumberFieldValue(final long rowID) {
    final String _sql = "SELECT * FROM phonenumber_field_values WHERE rowid = ?";
    // Uses a read-only connection without a transaction.
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // Columns are looked up by name, so their order in the table does not matter; a missing
        // column throws instead of reading the wrong one.
        final int _columnIndexOfDialCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dialCode");
        final int _columnIndexOfPhoneNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phoneNumber");
        final int _columnIndexOfSelectedRegionCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "selectedRegionCode");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final PhoneNumberFieldValue _result;
        // step() returns false when no row has that rowid, and the method then returns null;
        // otherwise only that one row is read.
        if (_stmt.step()) {
          final String _tmpDialCode;
          if (_stmt.isNull(_columnIndexOfDialCode)) {
            _tmpDialCode = null;
          } else {
            _tmpDialCode = _stmt.getText(_columnIndexOfDialCode);
          }
          final String _tmpPhoneNumber;
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null;
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber);
          }
          final String _tmpSelectedRegionCode;
          if (_stmt.isNull(_columnIndexOfSelectedRegionCode)) {
            _tmpSelectedRegionCode = null;
          } else {
            _tmpSelectedRegionCode = _stmt.getText(_columnIndexOfSelectedRegionCode);
          }
          // The constructor takes only the three phone parts; the three link columns are applied
          // afterwards through setters, and a NULL column becomes null.
          _result = new PhoneNumberFieldValue(_tmpDialCode,_tmpPhoneNumber,_tmpSelectedRegionCode);
          _result.setRecordValueID(_stmt.isNull(_columnIndexOfRecordValueID) ? null : _stmt.getText(_columnIndexOfRecordValueID));
          _result.setBaseFormFieldValueDbId(_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId) ? null : _stmt.getLong(_columnIndexOfBaseFormFieldValueDbId));
          _result.setSubformFieldValueDbId(_stmt.isNull(_columnIndexOfSubformFieldValueDbId) ? null : _stmt.getText(_columnIndexOfSubformFieldValueDbId));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even if a column lookup throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllPhoneNumberFieldValue() {
    // Removes every row, since there is no WHERE clause.
    final String _sql = "DELETE FROM phonenumber_field_values";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step executes the DELETE; null is returned because the block must yield a
        // value.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Reports no type converter classes for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
