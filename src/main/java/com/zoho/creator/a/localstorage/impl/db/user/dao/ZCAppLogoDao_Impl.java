/*
 * Implements the application-logo DAO on Room, keeping a download url, a local file name and an
 * update time for each app_id in zc_application_logos. The constructor builds three statement
 * adapters once: an insert that skips conflicts, an insert that aborts on conflict, and an update
 * matched on app_id. Each public method runs its work through DBUtil.performBlocking on the shared
 * RoomDatabase. Writes run as writable transactions, and the two lookups run read-only and return
 * one file name or null.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCApplicationLogosTable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCAppLogoDao_Impl extends ZCAppLogoDao {
  private final RoomDatabase __db;

  // Writes with INSERT OR IGNORE, so a row that breaks a table constraint is skipped without an
  // error; insert and insertAll use it.
  private final EntityInsertAdapter<ZCApplicationLogosTable> __insertAdapterOfZCApplicationLogosTable;

  // Binds the same four columns but with INSERT OR ABORT, so a conflicting row makes the call
  // throw instead of being skipped; only insertOrFail uses it.
  private final EntityInsertAdapter<ZCApplicationLogosTable> __insertOrAbortAdapterOfZCApplicationLogosTable;

  // Rewrites every column of the row whose app_id equals the entity's app_id, which is bound a
  // second time as parameter 5 for the WHERE clause.
  private final EntityDeleteOrUpdateAdapter<ZCApplicationLogosTable> __updateAdapterOfZCApplicationLogosTable;

  public ZCAppLogoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCApplicationLogosTable = new EntityInsertAdapter<ZCApplicationLogosTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_application_logos` (`app_id`,`download_url`,`file_name`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCApplicationLogosTable entity) {
        // The three text fields bind SQL NULL when absent, while row_data_updated_time is a
        // primitive long and is always bound as a number.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getDownload_url() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getDownload_url());
        }
        if (entity.getFile_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFile_name());
        }
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__insertOrAbortAdapterOfZCApplicationLogosTable = new EntityInsertAdapter<ZCApplicationLogosTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_application_logos` (`app_id`,`download_url`,`file_name`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCApplicationLogosTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getDownload_url() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getDownload_url());
        }
        if (entity.getFile_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFile_name());
        }
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCApplicationLogosTable = new EntityDeleteOrUpdateAdapter<ZCApplicationLogosTable>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `zc_application_logos` SET `app_id` = ?,`download_url` = ?,`file_name` = ?,`row_data_updated_time` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCApplicationLogosTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getDownload_url() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getDownload_url());
        }
        if (entity.getFile_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFile_name());
        }
        statement.bindLong(4, entity.getRow_data_updated_time());
        // With a null app_id the WHERE clause becomes `app_id = NULL`, which matches no row in
        // SQL, so the update changes nothing.
        if (entity.getApp_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final ZCApplicationLogosTable obj) {
    if (obj == null) throw new NullPointerException();
    // The flags mean not read-only and run in a transaction, so the insert commits or rolls back
    // as one unit.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns the new row id; when OR IGNORE skips the row, Room reports -1 instead.
      return __insertAdapterOfZCApplicationLogosTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final ZCApplicationLogosTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertOrAbortAdapterOfZCApplicationLogosTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends ZCApplicationLogosTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All elements go in one transaction, each with OR IGNORE, so conflicting elements are
      // dropped while the others are still stored.
      __insertAdapterOfZCApplicationLogosTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final ZCApplicationLogosTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The count of changed rows that handle returns is discarded, so callers cannot tell whether
      // any row matched.
      __updateAdapterOfZCApplicationLogosTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends ZCApplicationLogosTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCApplicationLogosTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCApplicationLogosTable> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the inherited implementation inside one write transaction, so every statement it
      // issues commits or rolls back together; Unit is returned because the block must yield a
      // value.
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCApplicationLogosTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public String getOldLogoFileName(final String applicationId) {
    // The flags here mean read-only with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Reads the stored name without checking whether its url still matches the application, so
      // it can return a logo that is now outdated.
      final String _sql = "SELECT file_name FROM zc_application_logos WHERE app_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (applicationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, applicationId);
        }
        final String _result;
        // Only the first result row is read; no matching row and a NULL column both give null.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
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
  public String getLogoFileName(final String applicationId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // A name comes back only when the joined application's icon_text equals the stored
      // download_url and the row's update time is not -1. For example, with stored url A and
      // icon_text B the result is null, which tells the caller the cached file is stale.
      final String _sql = "SELECT logo.file_name FROM zc_application_logos as logo INNER JOIN zc_applications as app on logo.app_id=app.application_id WHERE app_id=? AND app.icon_text=logo.download_url AND logo.row_data_updated_time != '-1'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (applicationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, applicationId);
        }
        final String _result;
        // Uses the same first-row-or-null rule as getOldLogoFileName.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Room asks each DAO which type converters it needs; this one binds only text and long values,
  // so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
