/*
 * Persists each app's menu display settings in zc_app_menu_config through Room: the space, section
 * and component icon flags, the icon type, the update time and the default space. Whole-entity
 * writes use two insert adapters that differ only in conflict handling, plus an update adapter
 * keyed by app_id. The queries check whether a row exists, load it back into an
 * AppMenuConfigTable, and read or change the default space. Reads run read-only outside a
 * transaction and writes run in a transaction, each through DBUtil.performBlocking on the shared
 * database. getDefaultSpaceId joins with zc_app_spaces, so its result also depends on that table
 * holding the matching space row.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.AppMenuConfigTable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppMenuConfigDao_Impl extends AppMenuConfigDao {
  // Database shared by every method; each call borrows a connection from it through
  // DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Backs insert and insertAll; INSERT OR IGNORE leaves an existing row with the same key
  // untouched.
  private final EntityInsertAdapter<AppMenuConfigTable> __insertAdapterOfAppMenuConfigTable;

  // Backs insertOrFail; INSERT OR ABORT throws on a key conflict.
  private final EntityInsertAdapter<AppMenuConfigTable> __insertAdapterOfAppMenuConfigTable_1;

  // Overwrites all seven columns of the row whose app_id equals the entity's, binding app_id again
  // at position 8 for the WHERE clause.
  private final EntityDeleteOrUpdateAdapter<AppMenuConfigTable> __updateAdapterOfAppMenuConfigTable;

  public AppMenuConfigDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAppMenuConfigTable = new EntityInsertAdapter<AppMenuConfigTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_menu_config` (`app_id`,`show_space_icons`,`show_section_icons`,`show_component_icons`,`icon_type`,`row_data_updated_time`,`default_space_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppMenuConfigTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        // The three icon flags are stored as integers, true as 1 and false as 0; getAppMenuConfig
        // reads a non-zero value back as true.
        final int _tmp = entity.getShow_space_icons() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = entity.getShow_section_icons() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = entity.getShow_component_icons() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        // icon_type and default_space_id may be null and bind as SQL NULL; row_data_updated_time
        // is a primitive and is always bound.
        if (entity.getIcon_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIcon_type());
        }
        statement.bindLong(6, entity.getRow_data_updated_time());
        if (entity.getDefault_space_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDefault_space_id());
        }
      }
    };
    this.__insertAdapterOfAppMenuConfigTable_1 = new EntityInsertAdapter<AppMenuConfigTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_menu_config` (`app_id`,`show_space_icons`,`show_section_icons`,`show_component_icons`,`icon_type`,`row_data_updated_time`,`default_space_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppMenuConfigTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        final int _tmp = entity.getShow_space_icons() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = entity.getShow_section_icons() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = entity.getShow_component_icons() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        if (entity.getIcon_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIcon_type());
        }
        statement.bindLong(6, entity.getRow_data_updated_time());
        if (entity.getDefault_space_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDefault_space_id());
        }
      }
    };
    this.__updateAdapterOfAppMenuConfigTable = new EntityDeleteOrUpdateAdapter<AppMenuConfigTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `zc_app_menu_config` SET `app_id` = ?,`show_space_icons` = ?,`show_section_icons` = ?,`show_component_icons` = ?,`icon_type` = ?,`row_data_updated_time` = ?,`default_space_id` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppMenuConfigTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        final int _tmp = entity.getShow_space_icons() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = entity.getShow_section_icons() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = entity.getShow_component_icons() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        if (entity.getIcon_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIcon_type());
        }
        statement.bindLong(6, entity.getRow_data_updated_time());
        if (entity.getDefault_space_id() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDefault_space_id());
        }
        // With a null app_id the WHERE test app_id = NULL never holds, so the update touches no
        // row.
        if (entity.getApp_id() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final AppMenuConfigTable obj) {
    // Fails on a null passed from Java callers before any connection is taken.
    if (obj == null) throw new NullPointerException();
    // Returns the new rowid, or -1 when the row was ignored because one with the same key exists.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAppMenuConfigTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final AppMenuConfigTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Same as insert, except a key conflict throws rather than returning -1.
      return __insertAdapterOfAppMenuConfigTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends AppMenuConfigTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // One transaction covers the whole list; conflicting rows are skipped one by one and the
      // rest are inserted.
      __insertAdapterOfAppMenuConfigTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final AppMenuConfigTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // No error is raised when no row has the entity's app_id; the changed-row count is dropped.
      __updateAdapterOfAppMenuConfigTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends AppMenuConfigTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All entities are updated in a single transaction, so an exception also rolls back the ones
      // already written.
      __updateAdapterOfAppMenuConfigTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(@Nullable final List<? extends AppMenuConfigTable> list) {
    // Wraps the inherited insertOrUpdate in one write transaction, so its statements succeed or
    // fail together.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppMenuConfigDao_Impl.super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(@Nullable final AppMenuConfigTable obj) {
    // Single-entity form of the same transactional wrapping.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppMenuConfigDao_Impl.super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public boolean isAppMenuConfigExists(@Nullable final String appId) {
    // count(*)>0 yields exactly one row holding 0 or 1, and that value becomes the boolean result;
    // a null appId matches nothing and gives false.
    final String _sql = "SELECT count(*)>0 FROM zc_app_menu_config WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public AppMenuConfigTable getAppMenuConfig(@Nullable final String appId) {
    final String _sql = "SELECT * FROM zc_app_menu_config WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // Column positions are looked up by name before stepping, so the column order that SELECT
        // * returns does not matter; a missing column throws here.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfShowSpaceIcons = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "show_space_icons");
        final int _columnIndexOfShowSectionIcons = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "show_section_icons");
        final int _columnIndexOfShowComponentIcons = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "show_component_icons");
        final int _columnIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final int _columnIndexOfDefaultSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "default_space_id");
        final AppMenuConfigTable _result;
        if (_stmt.step()) {
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final boolean _tmpShow_space_icons;
          final int _tmp;
          // Each flag is read as a long, narrowed to int, then compared with zero: a stored 1
          // gives true and 0 gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfShowSpaceIcons));
          _tmpShow_space_icons = _tmp != 0;
          final boolean _tmpShow_section_icons;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfShowSectionIcons));
          _tmpShow_section_icons = _tmp_1 != 0;
          final boolean _tmpShow_component_icons;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfShowComponentIcons));
          _tmpShow_component_icons = _tmp_2 != 0;
          final String _tmpIcon_type;
          if (_stmt.isNull(_columnIndexOfIconType)) {
            _tmpIcon_type = null;
          } else {
            _tmpIcon_type = _stmt.getText(_columnIndexOfIconType);
          }
          // The constructor takes only the first five values; the update time and the default
          // space are applied through setters afterwards.
          _result = new AppMenuConfigTable(_tmpAppId,_tmpShow_space_icons,_tmpShow_section_icons,_tmpShow_component_icons,_tmpIcon_type);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _result.setRow_data_updated_time(_tmpRow_data_updated_time);
          final String _tmpDefault_space_id;
          if (_stmt.isNull(_columnIndexOfDefaultSpaceId)) {
            _tmpDefault_space_id = null;
          } else {
            _tmpDefault_space_id = _stmt.getText(_columnIndexOfDefaultSpaceId);
          }
          _result.setDefault_space_id(_tmpDefault_space_id);
        } else {
          // null when no row exists for the app, which includes a null appId.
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
  public String getDefaultSpaceId(@Nullable final String appId) {
    // The inner join keeps the stored default only if zc_app_spaces has a space with that id for
    // the same app; a default pointing at a space with no row there returns null, as does a
    // missing config row.
    final String _sql = "SELECT config.default_space_id FROM zc_app_menu_config as config INNER JOIN zc_app_spaces as spaces ON config.app_id=spaces.app_id AND config.default_space_id=spaces.id WHERE config.app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        final String _result;
        // Only the first matching row is read.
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
  public void updateDefaultSpaceId(@Nullable final String appId,
      @Nullable final String spaceId) {
    // A null spaceId clears the stored default; an app without a config row stays without one,
    // since nothing is inserted.
    final String _sql = "UPDATE zc_app_menu_config SET default_space_id=? WHERE app_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // spaceId binds first because its placeholder comes first in the SQL, even though it is
        // the method's second parameter.
        int _argIndex = 1;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, spaceId);
        }
        _argIndex = 2;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // No type converters are required, since booleans, strings and longs map directly to SQLite
  // columns.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
