/*
 * Saves FileFieldValue objects as rows of the file_field_values table through a Room database,
 * reads one back by rowid, and empties the table. The constructor builds a single insert adapter
 * whose bind step writes each entity getter into a numbered placeholder. insertFileFieldValue runs
 * that adapter and returns the new rowid, and getFileFieldValue takes that rowid to rebuild the
 * object one column at a time. clearAllFileFieldValue deletes every row. Each of the three calls
 * blocks the calling thread until its database work ends.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class FileValueDAO_Impl implements FileValueDAO {
  // Database handle shared by all three methods; each call opens its connection from it through
  // DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert, so the SQL text and the bind mapping
  // are defined in one place.
  private final EntityInsertAdapter<FileFieldValue> __insertAdapter;

  public FileValueDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<FileFieldValue>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE replaces a row that clashes on a key or unique constraint instead of
        // failing. The sixteen columns listed here set the order that bind's indices 1 to 16 must
        // follow, so adding a column means changing this list, the placeholders and the bind
        // indices together.
        return "INSERT OR REPLACE INTO `file_field_values` (`filePath`,`fileName`,`fileValueId`,`annotateJson`,`tempAnnotateJson`,`fileUploaderThreadId`,`orgFilePath`,`uriString`,`fileValueString`,`size`,`fileType`,`filesize`,`isVideoFileCompressed`,`recordValueID`,`baseFormFieldValueDbId`,`subformFieldValueDbId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FileFieldValue entity) {
        // bindText takes a non-null String, so each nullable text getter is checked first and
        // written as SQL NULL when it is null.
        if (entity.getFilePath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFilePath());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFileName());
        }
        if (entity.getFileValueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFileValueId());
        }
        if (entity.getAnnotateJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAnnotateJson());
        }
        if (entity.getTempAnnotateJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTempAnnotateJson());
        }
        if (entity.getFileUploaderThreadId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getFileUploaderThreadId());
        }
        if (entity.getOrgFilePath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOrgFilePath());
        }
        if (entity.getUriString() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUriString());
        }
        if (entity.getFileValueString() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getFileValueString());
        }
        // The float size is widened to double for bindDouble, and the read path casts it back to
        // float, so 2.5f is stored as 2.5 and comes back as 2.5f.
        statement.bindDouble(10, (double) (entity.getSize()));
        if (entity.getFileType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getFileType());
        }
        // filesize and the compressed flag are primitives and are never NULL; the flag is stored
        // as 1 for true and 0 for false.
        statement.bindLong(12, entity.getFilesize());
        statement.bindLong(13, entity.isVideoFileCompressed() ? 1L : 0L);
        if (entity.getRecordValueID() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getRecordValueID());
        }
        // The base form id is a Long bound as an integer, but the subform id at index 16 is bound
        // as text; the read path uses the same types.
        if (entity.getBaseFormFieldValueDbId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getBaseFormFieldValueDbId());
        }
        if (entity.getSubformFieldValueDbId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getSubformFieldValueDbId());
        }
      }
    };
  }

  @Override
  public Long insertFileFieldValue(final FileFieldValue fileFieldValue) {
    // Runs as a write inside a transaction. The returned rowid is the key that getFileFieldValue
    // expects.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnId(_connection, fileFieldValue);
    });
  }

  @Override
  public FileFieldValue getFileFieldValue(final long rowID) {
    // rowid is SQLite's implicit row key, so the value returned by the insert finds the same row.
    final String _sql = "SELECT * FROM file_field_values WHERE rowid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowID);
        // Columns are found by name, so the column order of SELECT * does not matter. A missing
        // column throws rather than reading the wrong slot.
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfFileValueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileValueId");
        final int _columnIndexOfAnnotateJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "annotateJson");
        final int _columnIndexOfTempAnnotateJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tempAnnotateJson");
        final int _columnIndexOfFileUploaderThreadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileUploaderThreadId");
        final int _columnIndexOfOrgFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orgFilePath");
        final int _columnIndexOfUriString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uriString");
        final int _columnIndexOfFileValueString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileValueString");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfFileType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileType");
        final int _columnIndexOfFilesize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filesize");
        final int _columnIndexOfIsVideoFileCompressed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isVideoFileCompressed");
        final int _columnIndexOfRecordValueID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordValueID");
        final int _columnIndexOfBaseFormFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseFormFieldValueDbId");
        final int _columnIndexOfSubformFieldValueDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subformFieldValueDbId");
        final FileFieldValue _result;
        // When no row has this rowid, step returns false and the method returns null instead of
        // throwing. Only the first row is read.
        if (_stmt.step()) {
          _result = new FileFieldValue();
          _result.setFilePath(_stmt.isNull(_columnIndexOfFilePath) ? null : _stmt.getText(_columnIndexOfFilePath));
          _result.setFileName(_stmt.isNull(_columnIndexOfFileName) ? null : _stmt.getText(_columnIndexOfFileName));
          _result.setFileValueId(_stmt.isNull(_columnIndexOfFileValueId) ? null : _stmt.getText(_columnIndexOfFileValueId));
          _result.setAnnotateJson(_stmt.isNull(_columnIndexOfAnnotateJson) ? null : _stmt.getText(_columnIndexOfAnnotateJson));
          _result.setTempAnnotateJson(_stmt.isNull(_columnIndexOfTempAnnotateJson) ? null : _stmt.getText(_columnIndexOfTempAnnotateJson));
          _result.setFileUploaderThreadId(_stmt.isNull(_columnIndexOfFileUploaderThreadId) ? null : _stmt.getText(_columnIndexOfFileUploaderThreadId));
          _result.setOrgFilePath(_stmt.isNull(_columnIndexOfOrgFilePath) ? null : _stmt.getText(_columnIndexOfOrgFilePath));
          _result.setUriString(_stmt.isNull(_columnIndexOfUriString) ? null : _stmt.getText(_columnIndexOfUriString));
          _result.setFileValueString(_stmt.isNull(_columnIndexOfFileValueString) ? null : _stmt.getText(_columnIndexOfFileValueString));
          // size and filesize are read without a null check, so a NULL in either column would read
          // as zero.
          _result.setSize((float) (_stmt.getDouble(_columnIndexOfSize)));
          _result.setFileType(_stmt.isNull(_columnIndexOfFileType) ? null : _stmt.getText(_columnIndexOfFileType));
          _result.setFilesize(_stmt.getLong(_columnIndexOfFilesize));
          final int _tmp;
          // Any nonzero stored integer maps to true, so the 1 written by bind restores true and 0
          // restores false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsVideoFileCompressed));
          _result.setVideoFileCompressed(_tmp != 0);
          _result.setRecordValueID(_stmt.isNull(_columnIndexOfRecordValueID) ? null : _stmt.getText(_columnIndexOfRecordValueID));
          // The null check comes before getLong so that a NULL base id stays null and is not
          // turned into 0.
          _result.setBaseFormFieldValueDbId(_stmt.isNull(_columnIndexOfBaseFormFieldValueDbId) ? null : _stmt.getLong(_columnIndexOfBaseFormFieldValueDbId));
          _result.setSubformFieldValueDbId(_stmt.isNull(_columnIndexOfSubformFieldValueDbId) ? null : _stmt.getText(_columnIndexOfSubformFieldValueDbId));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The finally block closes the statement whether the read succeeds or throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void clearAllFileFieldValue() {
    // With no WHERE clause this deletes every row in the table.
    final String _sql = "DELETE FROM file_field_values";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // The lambda has to return a value, so it returns null, and the caller ignores it.
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column here maps straight to a text, integer or real value, so no converter classes
    // are listed.
    return Collections.emptyList();
  }
}
