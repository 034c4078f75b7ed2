/*
 * Stores and loads address values in the `address_field_values` SQLite table through a Room
 * database. The insert adapter built in the constructor binds eleven address columns into an
 * INSERT OR REPLACE statement. `insertAddressFieldValue` returns the new row's SQLite rowid, and
 * `getAddressFieldValue` takes that same rowid to read the row back. `clearAllAddressFieldValues`
 * empties the table. Each operation runs synchronously through `DBUtil.performBlocking` on a
 * connection from the shared `RoomDatabase`.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AddressFieldValueDAO_Impl implements AddressFieldValueDAO {
  // Database that supplies the connection for every query and insert below.
  private final RoomDatabase __db;

  // Created once in the constructor and reused for every insert, so the SQL text and the binding
  // logic live in one place.
  private final EntityInsertAdapter<AddressFieldValues> __insertAdapterOfAddressFieldValues;

  public AddressFieldValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Parameters are bound by position, 1 to 11, in the same order as the column list in
    // `createQuery`. Changing the order on one side without the other writes values into the wrong
    // columns.
    this.__insertAdapterOfAddressFieldValues = new EntityInsertAdapter<AddressFieldValues>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AddressFieldValues entity) {
        // Each nullable getter that returns null is bound as SQL NULL, so an absent address part
        // reads back as null rather than an empty string.
        if (entity.getAddressLine1() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddressLine1());
        }
        if (entity.getAddressLine2() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAddressLine2());
        }
        if (entity.getDistrictCity() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDistrictCity());
        }
        if (entity.getStateProvince() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getStateProvince());
        }
        if (entity.getPostalCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPostalCode());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getCountry());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getLongitude());
        }
        if (entity.getRecordValueID() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRecordValueID());
        }
        // `baseFormFieldValueDbId` is the only numeric column and is bound as a long.
        // `subformFieldValueDbId` at position 11 is stored as text.
        if (entity.getBaseFormFieldValueDbId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBaseFormFieldValueDbId());
        }
        if (entity.getSubformFieldValueDbId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getSubformFieldValueDbId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, SQLite deletes any existing row that conflicts on a unique key and then
        // inserts the new one, so a re-saved value can get a different rowid.
        return "INSERT OR REPLACE INTO `address_field_values` (`addressLine1`,`addressLine2`,`districtCity`,`stateProvince`,`postalCode`,`country`,`latitude`,`longitude`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  @Nullable
  public AddressFieldValues getAddressFieldValue(final long rowID) {
    // `rowid` is SQLite's implicit row key, the value that `insertAddressFieldValue` returns.
    final String _sql = "SELECT * FROM address_field_values WHERE rowid = ?";
    // The flags request a read-only connection (`true`) and no wrapping transaction (`false`).
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // Column indexes are looked up by name once, before stepping. A column missing from the
        // table throws here, so a schema mismatch fails instead of reading the wrong data.
        final int _columnIndexOfAddressLine1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLine1");
        final int _columnIndexOfAddressLine2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLine2");
        final int _columnIndexOfDistrictCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "districtCity");
        final int _columnIndexOfStateProvince = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stateProvince");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final AddressFieldValues _result;
        // Rowids are unique, so at most one row matches. When no row matches, the method returns
        // null.
        if (_stmt.step()) {
          final String _tmpAddressLine1;
          if (_stmt.isNull(_columnIndexOfAddressLine1)) {
            _tmpAddressLine1 = null;
          } else {
            _tmpAddressLine1 = _stmt.getText(_columnIndexOfAddressLine1);
          }
          final String _tmpAddressLine2;
          if (_stmt.isNull(_columnIndexOfAddressLine2)) {
            _tmpAddressLine2 = null;
          } else {
            _tmpAddressLine2 = _stmt.getText(_columnIndexOfAddressLine2);
          }
          final String _tmpDistrictCity;
          if (_stmt.isNull(_columnIndexOfDistrictCity)) {
            _tmpDistrictCity = null;
          } else {
            _tmpDistrictCity = _stmt.getText(_columnIndexOfDistrictCity);
          }
          final String _tmpStateProvince;
          if (_stmt.isNull(_columnIndexOfStateProvince)) {
            _tmpStateProvince = null;
          } else {
            _tmpStateProvince = _stmt.getText(_columnIndexOfStateProvince);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpCountry;
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _tmpCountry = null;
          } else {
            _tmpCountry = _stmt.getText(_columnIndexOfCountry);
          }
          final String _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getText(_columnIndexOfLatitude);
          }
          final String _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getText(_columnIndexOfLongitude);
          }
          // The constructor takes only the eight address parts. The record and owner ids are
          // applied afterwards through setters.
          _result = new AddressFieldValues(_tmpAddressLine1,_tmpAddressLine2,_tmpDistrictCity,_tmpStateProvince,_tmpPostalCode,_tmpCountry,_tmpLatitude,_tmpLongitude);
          final String _tmpRecordValueID;
          if (_stmt.isNull(_columnIndexOfRecordValueID)) {
            _tmpRecordValueID = null;
          } else {
            _tmpRecordValueID = _stmt.getText(_columnIndexOfRecordValueID);
          }
          _result.setRecordValueID(_tmpRecordValueID);
          final Long _tmpBaseFormFieldValueDbId;
          if (_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId)) {
            _tmpBaseFormFieldValueDbId = null;
          } else {
            // The value is boxed into a `Long` so that a NULL column stays null instead of
            // becoming 0.
            _tmpBaseFormFieldValueDbId = _stmt.getLong(_columnIndexOfBaseFormFieldValueDbId);
          }
          _result.setBaseFormFieldValueDbId(_tmpBaseFormFieldValueDbId);
          final String _tmpSubformFieldValueDbId;
          if (_stmt.isNull(_columnIndexOfSubformFieldValueDbId)) {
            _tmpSubformFieldValueDbId = null;
          } else {
            _tmpSubformFieldValueDbId = _stmt.getText(_columnIndexOfSubformFieldValueDbId);
          }
          _result.setSubformFieldValueDbId(_tmpSubformFieldValueDbId);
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
  @Nullable
  public Long insertAddressFieldValue(@NonNull final AddressFieldValues addressFieldValues) {
    if (addressFieldValues == null) throw new NullPointerException();
    // Runs as a write (`false` for read-only) inside a transaction (`true`). The result is the
    // rowid of the inserted row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAddressFieldValues.insertAndReturnId(_connection, addressFieldValues);
    });
  }

  @Override
  public void clearAllAddressFieldValues() {
    // With no WHERE clause, a single step removes every row in the table.
    final String _sql = "DELETE FROM address_field_values";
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

  // The table uses no type converters because every column is text or a long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
