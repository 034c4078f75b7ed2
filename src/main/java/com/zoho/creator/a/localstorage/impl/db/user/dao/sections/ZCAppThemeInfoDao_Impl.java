/*
 * Gives blocking data access to the zc_app_theme_info table, where each row holds an app id, a
 * mode, a theme colour code, a text colour code and a row update time. The constructor builds
 * three statement adapters. All three bind the entity in the same column order, and each write
 * method hands its adapter a connection from the shared RoomDatabase. Every write runs through
 * DBUtil.performBlocking as a read-write transaction, and the one read runs read-only with no
 * transaction. Updates find a row by app_id together with mode, while the read and the stale-row
 * delete filter on app_id alone.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppThemeTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class ZCAppThemeInfoDao_Impl extends ZCAppThemeInfoDao {
  private final RoomDatabase __db;

  /**
   * Insert adapter built on INSERT OR IGNORE, so a row that clashes with an existing key is
   * skipped silently instead of raising an error. It backs insert and insertAll.
   */
  private final EntityInsertAdapter<ZCAppThemeTable> __insertAdapterOfZCAppThemeTable;

  /**
   * Insert adapter built on INSERT OR ABORT, so a clashing row makes the statement throw instead
   * of being skipped. It backs insertOrFail.
   */
  private final EntityInsertAdapter<ZCAppThemeTable> __insertOrFailAdapterOfZCAppThemeTable;

  /**
   * Update adapter whose WHERE clause matches on app_id and mode, so those two columns together
   * pick the row to change. It backs update and updateAll.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppThemeTable> __updateAdapterOfZCAppThemeTable;

  public ZCAppThemeInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppThemeTable = new EntityInsertAdapter<ZCAppThemeTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_theme_info` (`app_id`,`mode`,`theme_color_code`,`text_color_on_theme`,`row_data_updated_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
                          final ZCAppThemeTable entity) {
        // A null app id is bound as SQL NULL rather than passed to bindText. Placeholders 1 to 5
        // follow the column list in the query.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, (long) entity.getMode());
        statement.bindLong(3, (long) entity.getTheme_color_code());
        statement.bindLong(4, (long) entity.getText_color_on_theme());
        statement.bindLong(5, (long) entity.getRow_data_updated_time());
      }
    };
    this.__insertOrFailAdapterOfZCAppThemeTable = new EntityInsertAdapter<ZCAppThemeTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_theme_info` (`app_id`,`mode`,`theme_color_code`,`text_color_on_theme`,`row_data_updated_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
                          final ZCAppThemeTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, (long) entity.getMode());
        statement.bindLong(3, (long) entity.getTheme_color_code());
        statement.bindLong(4, (long) entity.getText_color_on_theme());
        statement.bindLong(5, (long) entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCAppThemeTable = new EntityDeleteOrUpdateAdapter<ZCAppThemeTable>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `zc_app_theme_info` SET `app_id` = ?,`mode` = ?,`theme_color_code` = ?,`text_color_on_theme` = ?,`row_data_updated_time` = ? WHERE `app_id` = ? AND `mode` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
                          final ZCAppThemeTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, (long) entity.getMode());
        statement.bindLong(3, (long) entity.getTheme_color_code());
        statement.bindLong(4, (long) entity.getText_color_on_theme());
        statement.bindLong(5, (long) entity.getRow_data_updated_time());
        // Placeholders 6 and 7 repeat app_id and mode for the WHERE clause, so the entity's own
        // key values choose the row and are also written back unchanged.
        if (entity.getApp_id() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getApp_id());
        }
        statement.bindLong(7, (long) entity.getMode());
      }
    };
  }

  @Override
  public long insert(final ZCAppThemeTable obj) {
    if (obj == null) throw new NullPointerException();
    // Runs as a write (read-only false) inside a transaction (true) and returns the row id result
    // that the adapter reports for this single insert.
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppThemeTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(final ZCAppThemeTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return __insertOrFailAdapterOfZCAppThemeTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(final List<? extends ZCAppThemeTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // The whole list is inserted inside one transaction, so an exception part way through rolls
      // back the rows already written in this call.
      __insertAdapterOfZCAppThemeTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(final ZCAppThemeTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // An entity whose app_id and mode match no stored row changes nothing and raises no error.
      __updateAdapterOfZCAppThemeTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends ZCAppThemeTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      __updateAdapterOfZCAppThemeTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCAppThemeTable> list) {
    // Unlike the other writers, this method has no explicit null check. The superclass logic runs
    // inside one write transaction, so all of its statements commit or roll back together.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCAppThemeTable obj) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public List<ZCAppThemeTable> getThemeInfo(final String appId) {
    // A null appId is bound as NULL, and because app_id = NULL is never true in SQL, the method
    // then returns an empty list.
    final String _sql = "SELECT * FROM zc_app_theme_info WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // Column positions are looked up by name once, before stepping through rows, and the
        // lookup throws if the result lacks a column.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mode");
        final int _columnIndexOfThemeColorCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "theme_color_code");
        final int _columnIndexOfTextColorOnTheme = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text_color_on_theme");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<ZCAppThemeTable> _result = new ArrayList<ZCAppThemeTable>();
        while (_stmt.step()) {
          final ZCAppThemeTable _item;
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
          }
          final int _tmpMode;
          // Integer columns are read as long and narrowed to int to match the entity's fields.
          _tmpMode = (int) (_stmt.getLong(_columnIndexOfMode));
          final int _tmpTheme_color_code;
          _tmpTheme_color_code = (int) (_stmt.getLong(_columnIndexOfThemeColorCode));
          final int _tmpText_color_on_theme;
          _tmpText_color_on_theme = (int) (_stmt.getLong(_columnIndexOfTextColorOnTheme));
          // The constructor takes only four values, so the update time is applied afterwards
          // through its setter.
          _item = new ZCAppThemeTable(_tmpApp_id,_tmpMode,_tmpTheme_color_code,_tmpText_color_on_theme);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _item.setRow_data_updated_time(_tmpRow_data_updated_time);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing the statement in finally releases it even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAppThemeInfo(final String appId, final long lastRowUpdatedTime) {
    // The strict less-than keeps rows stamped at or after the given time. For example, with rows
    // at 100 and 200 and lastRowUpdatedTime 200, only the row at 100 is deleted.
    final String _sql = "DELETE FROM zc_app_theme_info WHERE app_id=? AND row_data_updated_time < ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lastRowUpdatedTime);
        // A single step runs the delete, and no rows are read back.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns an empty list because every column maps directly to a text or integer SQLite type, so
   * no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
