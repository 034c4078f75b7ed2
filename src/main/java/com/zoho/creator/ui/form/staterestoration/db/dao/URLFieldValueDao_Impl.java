/*
 * Saves and loads UrlFieldValue rows in the url_field_values table of a Room database.
 * insertUrlFieldValue writes all six columns through a single INSERT OR REPLACE adapter and
 * returns the SQLite rowid. getUrlFieldValue uses that rowid to rebuild the object from the url,
 * title and link-name columns, then sets its three link ids. clearAllUrlFieldValue removes every
 * row. Each call goes through DBUtil.performBlocking on the shared __db, with reads flagged
 * read-only and writes run in a transaction.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class URLFieldValueDao_Impl implements URLFieldValueDao {
  // Database whose connections are borrowed for each call through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Insert adapter shared by all inserts; because of OR REPLACE, a row whose key clashes with an
  // existing one replaces it.
  private final EntityInsertAdapter<UrlFieldValue> __insertAdapterOfUrlFieldValue;

  public URLFieldValueDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfUrlFieldValue = new EntityInsertAdapter<UrlFieldValue>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `url_field_values` (`url`,`urlTitle`,`urlLinkName`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UrlFieldValue entity) {
        // Bind positions 1 to 6 must follow the column order in createQuery. Each null property
        // becomes SQL NULL, so a value with no title or link name can still be stored.
        if (entity.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getUrl());
        }
        if (entity.getUrlTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUrlTitle());
        }
        if (entity.getUrlLinkName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUrlLinkName());
        }
        if (entity.getRecordValueID() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getRecordValueID());
        }
        if (entity.getBaseFormFieldValueDbId() == null) {
          statement.bindNull(5);
        } else {
          // baseFormFieldValueDbId is the only numeric column and is bound as a long;
          // subformFieldValueDbId is stored as text.
          statement.bindLong(5, entity.getBaseFormFieldValueDbId());
        }
        if (entity.getSubformFieldValueDbId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSubformFieldValueDbId());
        }
      }
    };
  }

  @Override
  public Long insertUrlFieldValue(@NonNull final UrlFieldValue urlFieldValue) {
    // The write runs in a transaction, and the returned rowid is what getUrlFieldValue needs to
    // read the row back.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfUrlFieldValue.insertAndReturnId(_connection, urlFieldValue);
    });
  }

  @Override
  public UrlFieldValue getUrlFieldValue(final long rowID) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // rowid is SQLite's built-in row key, not one of the six named columns.
      final String _sql = "SELECT * FROM url_field_values WHERE rowid = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // Columns are found by name because of SELECT *; a missing column throws instead of
        // reading the wrong position.
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfUrlTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlTitle");
        final int _columnIndexOfUrlLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlLinkName");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final UrlFieldValue _result;
        if (_stmt.step()) {
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final String _tmpUrlTitle;
          if (_stmt.isNull(_columnIndexOfUrlTitle)) {
            _tmpUrlTitle = null;
          } else {
            _tmpUrlTitle = _stmt.getText(_columnIndexOfUrlTitle);
          }
          final String _tmpUrlLinkName;
          if (_stmt.isNull(_columnIndexOfUrlLinkName)) {
            _tmpUrlLinkName = null;
          } else {
            _tmpUrlLinkName = _stmt.getText(_columnIndexOfUrlLinkName);
          }
          // url, urlTitle and urlLinkName go to the constructor, and the three id columns are
          // applied after it through setters.
          _result = new UrlFieldValue(_tmpUrl,_tmpUrlTitle,_tmpUrlLinkName);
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
          // If no row has this rowid, the method returns null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllUrlFieldValue() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Deletes all stored URL values in one transaction.
      final String _sql = "DELETE FROM url_field_values";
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
