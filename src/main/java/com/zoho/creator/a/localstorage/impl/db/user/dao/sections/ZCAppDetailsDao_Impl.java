/*
 * Reads and writes rows of the SQLite table zc_app_details through Room. The constructor builds
 * five reusable statement adapters: three inserts and two updates, with full and minimal forms.
 * Each public write method checks its argument and runs the matching adapter inside
 * DBUtil.performBlocking as a non-read-only transaction. The query methods prepare their own
 * SELECT on a read-only, non-transactional connection. The minimal forms bind ten columns and
 * leave out section_list_cache_last_updated_time, which has its own setter near the end.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppDetailsTable;
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.ZCAppDetailsTableEntryMinimal;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings(value = "deprecation")
public final class ZCAppDetailsDao_Impl extends ZCAppDetailsDao {
  /**
   * Database whose connections every method borrows through DBUtil.performBlocking; the adapters
   * below hold no connection of their own.
   */
  private final RoomDatabase __db;

  /**
   * Full eleven-column insert that skips a row whose key already exists instead of failing; used
   * by insert and insertAll.
   */
  private final EntityInsertAdapter<ZCAppDetailsTable> __insertAdapterOfZCAppDetailsTable;

  /**
   * Full eleven-column insert using ABORT conflict handling, so a duplicate key makes the
   * statement fail with an exception rather than being skipped.
   */
  private final EntityInsertAdapter<ZCAppDetailsTable> __insertOrFailAdapterOfZCAppDetailsTable;

  /**
   * Ten-column insert from the minimal model; with IGNORE, a row that already exists is left as it
   * is.
   */
  private final EntityInsertAdapter<ZCAppDetailsTableEntryMinimal> __insertAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable;

  /**
   * Full update keyed by app_id; ABORT makes a constraint conflict raise an error.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppDetailsTable> __updateAdapterOfZCAppDetailsTable;

  /**
   * Ten-column update from the minimal model keyed by app_id; IGNORE skips a conflicting row
   * quietly, and the section-list cache time is never touched.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppDetailsTableEntryMinimal> __updateAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable;

  public ZCAppDetailsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppDetailsTable = new EntityInsertAdapter<ZCAppDetailsTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_details` (`app_id`,`app_display_name`,`layout_type`,`is_custom_color_enabled`,`theme_color`,`is_connection_referenced`,`font_name`,`is_offline_supported`,`is_connection_deprecated`,`row_data_updated_time`,`section_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppDetailsTable entity) {
        // Placeholders are 1-based and follow the column list in createQuery, so a column added
        // there must be bound here at the same position.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getApp_display_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_display_name());
        }
        statement.bindLong(3, entity.getLayout_type());
        // Booleans are stored as integers 1 or 0; getAppDetails reads them back as true for any
        // non-zero value.
        final int _tmp = entity.is_custom_color_enabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTheme_color());
        final int _tmp_1 = entity.is_connection_referenced() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getFont_name() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getFont_name());
        }
        final int _tmp_2 = entity.is_offline_supported() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.is_connection_deprecated() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        // Timestamps are bound as 64-bit longs exactly as held by the entity, with no unit
        // conversion in this class.
        statement.bindLong(10, entity.getRow_data_updated_time());
        statement.bindLong(11, entity.getSection_list_cache_last_updated_time());
      }
    };
    this.__insertOrFailAdapterOfZCAppDetailsTable = new EntityInsertAdapter<ZCAppDetailsTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_details` (`app_id`,`app_display_name`,`layout_type`,`is_custom_color_enabled`,`theme_color`,`is_connection_referenced`,`font_name`,`is_offline_supported`,`is_connection_deprecated`,`row_data_updated_time`,`section_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppDetailsTable entity) {
        // Binding is the same as in the IGNORE adapter; only the conflict clause of the SQL
        // differs.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getApp_display_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_display_name());
        }
        statement.bindLong(3, entity.getLayout_type());
        final int _tmp = entity.is_custom_color_enabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTheme_color());
        final int _tmp_1 = entity.is_connection_referenced() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getFont_name() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getFont_name());
        }
        final int _tmp_2 = entity.is_offline_supported() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.is_connection_deprecated() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        statement.bindLong(10, entity.getRow_data_updated_time());
        statement.bindLong(11, entity.getSection_list_cache_last_updated_time());
      }
    };
    this.__insertAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable = new EntityInsertAdapter<ZCAppDetailsTableEntryMinimal>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_details` (`app_id`,`app_display_name`,`layout_type`,`is_custom_color_enabled`,`theme_color`,`is_connection_referenced`,`font_name`,`is_offline_supported`,`is_connection_deprecated`,`row_data_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppDetailsTableEntryMinimal entity) {
        // Binds the same first ten values as the full adapters; no eleventh placeholder exists
        // because the minimal SQL omits the section-list cache column.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getApp_display_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_display_name());
        }
        statement.bindLong(3, entity.getLayout_type());
        final int _tmp = entity.is_custom_color_enabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTheme_color());
        final int _tmp_1 = entity.is_connection_referenced() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getFont_name() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getFont_name());
        }
        final int _tmp_2 = entity.is_offline_supported() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.is_connection_deprecated() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        // Position 10 is the last placeholder here; on insert, the omitted column takes whatever
        // the table definition supplies.
        statement.bindLong(10, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCAppDetailsTable = new EntityDeleteOrUpdateAdapter<ZCAppDetailsTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR ABORT `zc_app_details` SET `app_id` = ?,`app_display_name` = ?,`layout_type` = ?,`is_custom_color_enabled` = ?,`theme_color` = ?,`is_connection_referenced` = ?,`font_name` = ?,`is_offline_supported` = ?,`is_connection_deprecated` = ?,`row_data_updated_time` = ?,`section_list_cache_last_updated_time` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppDetailsTable entity) {
        // Positions 1 to 11 fill the SET clause; app_id is also written back as the new value,
        // which equals the key when the row matches.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getApp_display_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_display_name());
        }
        statement.bindLong(3, entity.getLayout_type());
        final int _tmp = entity.is_custom_color_enabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTheme_color());
        final int _tmp_1 = entity.is_connection_referenced() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getFont_name() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getFont_name());
        }
        final int _tmp_2 = entity.is_offline_supported() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.is_connection_deprecated() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        statement.bindLong(10, entity.getRow_data_updated_time());
        statement.bindLong(11, entity.getSection_list_cache_last_updated_time());
        // Position 12 fills WHERE app_id = ?, the key of the row to change; with a null app_id,
        // SQL's "= NULL" is never true, so nothing is updated.
        if (entity.getApp_id() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getApp_id());
        }
      }
    };
    this.__updateAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable = new EntityDeleteOrUpdateAdapter<ZCAppDetailsTableEntryMinimal>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR IGNORE `zc_app_details` SET `app_id` = ?,`app_display_name` = ?,`layout_type` = ?,`is_custom_color_enabled` = ?,`theme_color` = ?,`is_connection_referenced` = ?,`font_name` = ?,`is_offline_supported` = ?,`is_connection_deprecated` = ?,`row_data_updated_time` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppDetailsTableEntryMinimal entity) {
        // Same SET bindings as the full update minus the section-list cache time.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getApp_display_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_display_name());
        }
        statement.bindLong(3, entity.getLayout_type());
        final int _tmp = entity.is_custom_color_enabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getTheme_color());
        final int _tmp_1 = entity.is_connection_referenced() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getFont_name() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getFont_name());
        }
        final int _tmp_2 = entity.is_offline_supported() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.is_connection_deprecated() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        statement.bindLong(10, entity.getRow_data_updated_time());
        // WHERE key sits at position 11 here, one earlier than in the full update, because the SET
        // clause has one fewer column.
        if (entity.getApp_id() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final ZCAppDetailsTable obj) {
    // Fails fast before opening a connection, even though the parameter is annotated non-null.
    if (obj == null) throw new NullPointerException();
    // Arguments false, true ask for a writable connection inside a transaction; the result is the
    // new rowid, or -1 when IGNORE skipped an existing key.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppDetailsTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final ZCAppDetailsTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // A duplicate key throws out of performBlocking instead of returning -1, so callers can tell
      // a conflict from success.
      return __insertOrFailAdapterOfZCAppDetailsTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends ZCAppDetailsTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All rows go in within one transaction, and a row with an existing key is skipped without
      // stopping the rest.
      __insertAdapterOfZCAppDetailsTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public long insertAppDetailsMinimal(@NonNull final ZCAppDetailsTableEntryMinimal table) {
    if (table == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns -1 when a row with this app_id already exists, so a caller can fall back to
      // updateAppDetailsMinimal.
      return __insertAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable.insertAndReturnId(_connection, table);
    });
  }

  @Override
  public void update(@NonNull final ZCAppDetailsTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Updates at most one row by app_id; if no row matches, nothing changes and no error is
      // raised.
      __updateAdapterOfZCAppDetailsTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends ZCAppDetailsTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity is updated in turn inside the same transaction, so an ABORT failure part-way
      // is rolled back along with the earlier rows in that transaction.
      __updateAdapterOfZCAppDetailsTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void updateAppDetailsMinimal(@NonNull final ZCAppDetailsTableEntryMinimal table) {
    if (table == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Keeps section_list_cache_last_updated_time as stored, so refreshing app details does not
      // reset the section-list cache time.
      __updateAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable.handle(_connection, table);
      return null;
    });
  }

  @Override
  public void updateAllAppDetailsMinimal(
      @NonNull final List<ZCAppDetailsTableEntryMinimal> table) {
    if (table == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Batch form of updateAppDetailsMinimal, run in a single write transaction.
      __updateAdapterOfZCAppDetailsTableEntryMinimalAsZCAppDetailsTable.handleMultiple(_connection, table);
      return null;
    });
  }

  @Override
  public <TG> void insertOrUpdateGeneric(@NonNull final TG obj) {
    // Wraps the inherited logic so the reads and writes it makes share one write transaction; the
    // lambda returns Unit.INSTANCE because the block must yield a value.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdateGeneric(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(@NonNull final List<? extends ZCAppDetailsTable> list) {
    // Runs the inherited list upsert in one transaction, so a failure does not leave the list half
    // applied.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(@NonNull final ZCAppDetailsTable obj) {
    // Single-entity counterpart of the list upsert above, also transactional.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public long getSectionListCacheUpdatedTime(final String app_id) {
    final String _sql = "SELECT section_list_cache_last_updated_time FROM zc_app_details WHERE app_id=?";
    // Arguments true, false ask for a read-only connection without a transaction, enough for a
    // single SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (app_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, app_id);
        }
        final long _result;
        // No matching row gives 0, and a NULL column also reads as 0 through getLong, so callers
        // cannot tell "never cached" from a stored zero.
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = _tmp;
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        // The statement is closed in finally so it is released even when binding or stepping
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public long getAppDetailsCacheUpdatedTime(final String app_id) {
    // Reads the row-level update time; it follows the same lookup and 0 default as
    // getSectionListCacheUpdatedTime.
    final String _sql = "SELECT row_data_updated_time FROM zc_app_details WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (app_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, app_id);
        }
        final long _result;
        // A null app_id never matches, because WHERE app_id = NULL is not true in SQL, so it also
        // returns 0.
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = _tmp;
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public ZCAppDetailsTable getAppDetails(final String app_id) {
    // SELECT * gives no fixed column order, so each column's index is looked up by name below.
    final String _sql = "SELECT * FROM zc_app_details WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (app_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, app_id);
        }
        // getColumnIndexOrThrow throws if the table lacks the named column, so a schema without
        // one of these eleven columns fails here before any row is read.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfAppDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_display_name");
        final int _columnIndexOfLayoutType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "layout_type");
        final int _columnIndexOfIsCustomColorEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_custom_color_enabled");
        final int _columnIndexOfThemeColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "theme_color");
        final int _columnIndexOfIsConnectionReferenced = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_connection_referenced");
        final int _columnIndexOfFontName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "font_name");
        final int _columnIndexOfIsOfflineSupported = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_offline_supported");
        final int _columnIndexOfIsConnectionDeprecated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_connection_deprecated");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final int _columnIndexOfSectionListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_list_cache_last_updated_time");
        final ZCAppDetailsTable _result;
        // Only the first matching row is read; app_id is the update key, so at most one is
        // expected.
        if (_stmt.step()) {
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
          }
          final String _tmpApp_display_name;
          if (_stmt.isNull(_columnIndexOfAppDisplayName)) {
            _tmpApp_display_name = null;
          } else {
            _tmpApp_display_name = _stmt.getText(_columnIndexOfAppDisplayName);
          }
          final int _tmpLayout_type;
          // Integers are read as longs and narrowed to int; a stored value beyond int range would
          // be truncated.
          _tmpLayout_type = (int) (_stmt.getLong(_columnIndexOfLayoutType));
          final boolean _tmp_is_custom_color_enabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsCustomColorEnabled));
          // Any non-zero integer maps to true; for example, 2 becomes true and 0 becomes false.
          _tmp_is_custom_color_enabled = _tmp_1 != 0;
          final int _tmpTheme_color;
          _tmpTheme_color = (int) (_stmt.getLong(_columnIndexOfThemeColor));
          final boolean _tmp_is_connection_referenced;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsConnectionReferenced));
          _tmp_is_connection_referenced = _tmp_2 != 0;
          final String _tmpFont_name;
          if (_stmt.isNull(_columnIndexOfFontName)) {
            _tmpFont_name = null;
          } else {
            _tmpFont_name = _stmt.getText(_columnIndexOfFontName);
          }
          final boolean _tmp_is_offline_supported;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsOfflineSupported));
          _tmp_is_offline_supported = _tmp_3 != 0;
          final boolean _tmp_is_connection_deprecated;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsConnectionDeprecated));
          _tmp_is_connection_deprecated = _tmp_4 != 0;
          final long _tmpRow_data_updated_time;
          // Time columns stay long, so no narrowing is needed.
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          final long _tmpSection_list_cache_last_updated_time;
          _tmpSection_list_cache_last_updated_time = _stmt.getLong(_columnIndexOfSectionListCacheLastUpdatedTime);
          // Arguments follow the entity constructor's order, which must match the eleven columns
          // written by the full insert adapter.
          _result = new ZCAppDetailsTable(_tmpApp_id,_tmpApp_display_name,_tmpLayout_type,_tmp_is_custom_color_enabled,_tmpTheme_color,_tmp_is_connection_referenced,_tmpFont_name,_tmp_is_offline_supported,_tmp_is_connection_deprecated,_tmpRow_data_updated_time,_tmpSection_list_cache_last_updated_time);
        } else {
          // No row for this app_id yields null, so callers must handle a missing entry.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateSectionListCacheUpdatedTime(final String app_id, final long time) {
    // Changes only the section-list cache time and leaves every other column as stored.
    final String _sql = "UPDATE zc_app_details SET section_list_cache_last_updated_time=? WHERE app_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholder 1 is the SET value and 2 is the WHERE key, matching their order in the SQL
        // text.
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        if (app_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, app_id);
        }
        // A single step runs the UPDATE; if no row has this app_id, nothing is inserted and no
        // error is raised.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list: every column maps to text, integer or boolean, so no type converter
    // is needed.
    return Collections.emptyList();
  }
}
