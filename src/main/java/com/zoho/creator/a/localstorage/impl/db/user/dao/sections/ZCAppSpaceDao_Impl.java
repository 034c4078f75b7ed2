/*
 * Manages the `zc_app_spaces` table through Room, one row per space keyed by the pair (`id`,
 * `app_id`), and also answers whether `zc_sections` holds any row for a space. The constructor
 * builds an ignore-on-conflict insert adapter, an abort-on-conflict insert adapter and a keyed
 * update adapter once. Writes run them on a writable connection inside a transaction from
 * `DBUtil.performBlocking`. Reads prepare SQL on a read-only connection and rebuild
 * `ZCAppSpaceTable` objects column by column. `row_data_updated_time` supports a refresh pattern:
 * rows older than a given time can be listed with `getOldSpaceIds` and then removed with
 * `deleteSpaces`.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppSpaceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class ZCAppSpaceDao_Impl extends ZCAppSpaceDao {
  /**
   * Database passed to every `performBlocking` call; it supplies connections and, for writes, the
   * transaction.
   */
  private final RoomDatabase __db;

  /**
   * `OR IGNORE` insert: a row whose key already exists is skipped silently.
   */
  private final EntityInsertAdapter<ZCAppSpaceTable> __insertAdapterOfZCAppSpaceTable;

  /**
   * `OR ABORT` insert: a key conflict throws, which makes `insertOrFail` fail rather than skip.
   */
  private final EntityInsertAdapter<ZCAppSpaceTable> __insertAdapterOfZCAppSpaceTable_1;

  /**
   * Update adapter that rewrites every column of the row matching the entity's `id` and `app_id`.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppSpaceTable> __updateAdapterOfZCAppSpaceTable;

  public ZCAppSpaceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppSpaceTable = new EntityInsertAdapter<ZCAppSpaceTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_spaces` (`app_id`,`id`,`link_name`,`display_name`,`icon_class`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final ZCAppSpaceTable entity) {
        // Positions 1 to 7 follow the column list in the query; nullable text columns bind NULL
        // when their getter returns null.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getId());
        }
        if (entity.getLink_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLink_name());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplay_name());
        }
        if (entity.getIcon_class() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIcon_class());
        }
        // `sequence_number` is an `int` widened to `long`; together with `row_data_updated_time`
        // it is always bound, never NULL.
        statement.bindLong(6, (long) (entity.getSequence_number()));
        statement.bindLong(7, entity.getRow_data_updated_time());
      }
    };
    this.__insertAdapterOfZCAppSpaceTable_1 = new EntityInsertAdapter<ZCAppSpaceTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_spaces` (`app_id`,`id`,`link_name`,`display_name`,`icon_class`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final ZCAppSpaceTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getId());
        }
        if (entity.getLink_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLink_name());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplay_name());
        }
        if (entity.getIcon_class() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIcon_class());
        }
        statement.bindLong(6, (long) (entity.getSequence_number()));
        statement.bindLong(7, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCAppSpaceTable = new EntityDeleteOrUpdateAdapter<ZCAppSpaceTable>() {
      @Override
      protected String createQuery() {
        // The `WHERE` clause matches on (`id`, `app_id`), and the `SET` writes those same values
        // back, so an update cannot move a row to another key. An entity without a matching row
        // changes nothing.
        return "UPDATE OR ABORT `zc_app_spaces` SET `app_id` = ?,`id` = ?,`link_name` = ?,`display_name` = ?,`icon_class` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `id` = ? AND `app_id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement,
          final ZCAppSpaceTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getId());
        }
        if (entity.getLink_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLink_name());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplay_name());
        }
        if (entity.getIcon_class() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIcon_class());
        }
        statement.bindLong(6, (long) (entity.getSequence_number()));
        statement.bindLong(7, entity.getRow_data_updated_time());
        // Positions 8 and 9 are the `WHERE` key. They are bound in the order `id` then `app_id`,
        // which is the reverse of positions 1 and 2.
        if (entity.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(final ZCAppSpaceTable entity) {
    if (entity == null) throw new NullPointerException("entity is null");
    // Runs writable and in a transaction; if the row is ignored as a duplicate, the result is -1
    // instead of a row id.
    return (long) DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return this.__insertAdapterOfZCAppSpaceTable.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public long insertOrFail(final ZCAppSpaceTable entity) {
    if (entity == null) throw new NullPointerException("entity is null");
    return (long) DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // On a duplicate (`id`, `app_id`) the `OR ABORT` insert throws and the transaction rolls
      // back.
      return this.__insertAdapterOfZCAppSpaceTable_1.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public void insertAll(final List<? extends ZCAppSpaceTable> entityList) {
    if (entityList == null) throw new NullPointerException("entityList is null");
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // All rows go through the ignore adapter in one transaction, so existing keys are skipped
      // and the rest are inserted.
      this.__insertAdapterOfZCAppSpaceTable.insert(_connection, entityList);
      return null;
    });
  }

  @Override
  public void update(final ZCAppSpaceTable entity) {
    if (entity == null) throw new NullPointerException("entity is null");
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      this.__updateAdapterOfZCAppSpaceTable.handle(_connection, entity);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends ZCAppSpaceTable> entityList) {
    if (entityList == null) throw new NullPointerException("entityList is null");
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Each entity gets its own keyed update, and all of them share one transaction.
      this.__updateAdapterOfZCAppSpaceTable.handleMultiple(_connection, entityList);
      return null;
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCAppSpaceTable> entityList) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Wraps the base class's `insertOrUpdate` in one write transaction, so everything it writes
      // commits or rolls back together.
      super.insertOrUpdate(entityList);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCAppSpaceTable entity) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      super.insertOrUpdate(entity);
      return Unit.INSTANCE;
    });
  }

  @Override
  public boolean isSectionsAvailableForSpace(final String app_id,
      final String space_id) {
    // Flags are read-only true and in-transaction false; the boxed result is unboxed here.
    return (boolean) DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // This queries `zc_sections`, not the spaces table. `count(*) > 0` yields exactly one row
      // holding 0 or 1, for example 1 when three sections match, so `LIMIT 1` does not change the
      // result.
      final String _sql = "SELECT count(*) > 0 FROM zc_sections WHERE app_id=? AND space_id=? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (app_id == null) {
          // A null argument binds NULL, and `=NULL` never matches in SQL, so a null `app_id` or
          // `space_id` gives false.
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, app_id);
        }
        if (space_id == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, space_id);
        }
        final boolean _result;
        // An aggregate always returns a row; the `else` branch only guards against `step` finding
        // none.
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
  public List<ZCAppSpaceTable> getSpaces(final String app_id) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // Rows come back in ascending `sequence_number` order; no match gives an empty list, never
      // null.
      final String _sql = "SELECT * FROM zc_app_spaces WHERE app_id=? ORDER BY sequence_number";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (app_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, app_id);
        }
        // Columns are resolved by name because `SELECT *` fixes no column order.
        final int _columnIndexOfApp_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfIconClass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_class");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<ZCAppSpaceTable> _result = new ArrayList<ZCAppSpaceTable>();
        while (_stmt.step()) {
          final ZCAppSpaceTable _item;
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfApp_id)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfApp_id);
          }
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpLink_name;
          if (_stmt.isNull(_columnIndexOfLinkName)) {
            _tmpLink_name = null;
          } else {
            _tmpLink_name = _stmt.getText(_columnIndexOfLinkName);
          }
          final String _tmpDisplay_name;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplay_name = null;
          } else {
            _tmpDisplay_name = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpIcon_class;
          if (_stmt.isNull(_columnIndexOfIconClass)) {
            _tmpIcon_class = null;
          } else {
            _tmpIcon_class = _stmt.getText(_columnIndexOfIconClass);
          }
          final int _tmpSequence_number;
          // The stored integer is read as a `long` and narrowed to `int` to fit the constructor.
          _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          // The constructor takes six fields, so `row_data_updated_time` is read and applied
          // through the setter right after construction.
          _item = new ZCAppSpaceTable(_tmpApp_id,_tmpId,_tmpLink_name,_tmpDisplay_name,_tmpIcon_class,_tmpSequence_number);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _item.setRow_data_updated_time(_tmpRow_data_updated_time);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getFirstSpaceId(final String app_id) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // Picks the space whose `sequence_number` equals 1, not the lowest number present. Without
      // an `ORDER BY`, the row returned when several have 1 is not fixed.
      final String _sql = "SELECT id FROM zc_app_spaces WHERE app_id=? AND sequence_number=1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (app_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, app_id);
        }
        final String _result;
        // The result is null when no row matches and also when the matched `id` is NULL.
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
  public List<String> getOldSpaceIds(final String app_id,
      final long last_updated_time) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // The comparison is strict. With `last_updated_time` 1000, a row stamped 999 is listed and
      // one stamped 1000 is not.
      final String _sql = "SELECT id FROM zc_app_spaces WHERE app_id=? AND row_data_updated_time < ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (app_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, app_id);
        }
        // The cutoff is a plain `long` bound as is; it uses the same units as
        // `row_data_updated_time` and is not converted.
        _stmt.bindLong(2, last_updated_time);
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          // A NULL `id` is added to the list as null rather than skipped.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public ZCAppSpaceTable getSpace(final String app_id, final String id) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // Looks up one space by its full key (`app_id`, `id`); a null argument matches nothing, so
      // the result is null.
      final String _sql = "SELECT * FROM zc_app_spaces WHERE app_id=? AND id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (app_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, app_id);
        }
        if (id == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, id);
        }
        final int _columnIndexOfApp_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfIconClass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_class");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final ZCAppSpaceTable _result;
        // Reads at most one row; with no match the method returns null.
        if (_stmt.step()) {
          final ZCAppSpaceTable _item;
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfApp_id)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfApp_id);
          }
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpLink_name;
          if (_stmt.isNull(_columnIndexOfLinkName)) {
            _tmpLink_name = null;
          } else {
            _tmpLink_name = _stmt.getText(_columnIndexOfLinkName);
          }
          final String _tmpDisplay_name;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplay_name = null;
          } else {
            _tmpDisplay_name = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpIcon_class;
          if (_stmt.isNull(_columnIndexOfIconClass)) {
            _tmpIcon_class = null;
          } else {
            _tmpIcon_class = _stmt.getText(_columnIndexOfIconClass);
          }
          final int _tmpSequence_number;
          _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          _item = new ZCAppSpaceTable(_tmpApp_id,_tmpId,_tmpLink_name,_tmpDisplay_name,_tmpIcon_class,_tmpSequence_number);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          // As in `getSpaces`, the timestamp is applied after construction through the setter.
          _item.setRow_data_updated_time(_tmpRow_data_updated_time);
          _result = _item;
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
  public void deleteSpaces(final String app_id, final long last_updated_time) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Uses the same strict `<` test as `getOldSpaceIds`. Calling that method first with the same
      // arguments returns exactly the ids this delete removes; afterwards those rows are gone.
      final String _sql = "DELETE FROM zc_app_spaces WHERE app_id=? AND row_data_updated_time < ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (app_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, app_id);
        }
        _stmt.bindLong(2, last_updated_time);
        // One `step` executes the delete; removing zero rows is not an error.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }
}
