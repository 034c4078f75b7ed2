/*
 * Stores and reads section records in the SQLite table zc_sections through Room's connection API.
 * The constructor builds three adapters that hold fixed SQL and bind the twelve fields of a
 * ZCSectionTable in one column order. The insert and update methods run those adapters through
 * DBUtil.performBlocking as writable transactions. The query methods run read-only, without a
 * transaction, and map rows back into objects or single strings. The protected delete methods and
 * getOldSectionIdsForSpaceId pick rows whose row_data_updated_time is older than a given sync
 * time, so rows that a later sync did not touch can be found or removed per app or per space.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCSectionTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCSectionDao_Impl extends ZCSectionDao {
  // The database that every adapter call, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Backs insert and insertAll. Its SQL uses INSERT OR IGNORE, so a row that breaks a table
  // constraint is skipped and not written, and no exception is raised.
  private final EntityInsertAdapter<ZCSectionTable> __insertAdapter;

  // Backs insertOrFail. Its SQL uses INSERT OR ABORT, so a constraint conflict stops the statement
  // and throws instead of being skipped.
  private final EntityInsertAdapter<ZCSectionTable> __insertOrFailAdapter;

  // Backs update and updateAll. It finds the target row by id and binds thirteen parameters: the
  // twelve column values, then the id again for the WHERE clause.
  private final EntityDeleteOrUpdateAdapter<ZCSectionTable> __updateAdapter;

  public ZCSectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<ZCSectionTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes the parameter positions 1 to 12 that bind() below uses. Adding,
        // removing or reordering a column means changing this string and every bind index, in all
        // three adapters and in both getSections row mappings.
        return "INSERT OR IGNORE INTO `zc_sections` (`id`,`app_id`,`link_name`,`display_name`,`type`,`is_hidden`,`icon_type`,`icon_class`,`icon_unicode_value`,`space_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCSectionTable entity) {
        // Nullable text fields are checked one by one and bound as SQL NULL when absent, because
        // bindText takes a non-null string.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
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
        // type and icon_type are primitive ints, so they are bound with no null check.
        statement.bindLong(5, entity.getType());
        // SQLite has no boolean type, so the hidden flag is stored as an integer. For example, a
        // hidden section is written as 1 and a visible one as 0. The readers turn any nonzero
        // value back into true.
        final int _tmp = entity.is_hidden() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getIcon_type());
        if (entity.getIcon_class() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIcon_class());
        }
        if (entity.getIcon_unicode_value() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIcon_unicode_value());
        }
        if (entity.getSpace_id() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSpace_id());
        }
        // sequence_number is the key that both getSections queries sort on. row_data_updated_time
        // is what the stale-row queries and deletes compare against a sync time.
        statement.bindLong(11, entity.getSequence_number());
        statement.bindLong(12, entity.getRow_data_updated_time());
      }
    };
    this.__insertOrFailAdapter = new EntityInsertAdapter<ZCSectionTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The binding here matches the first adapter's binding exactly. Only the conflict clause
        // differs, so a change to one adapter's bind order has to be repeated here.
        return "INSERT OR ABORT INTO `zc_sections` (`id`,`app_id`,`link_name`,`display_name`,`type`,`is_hidden`,`icon_type`,`icon_class`,`icon_unicode_value`,`space_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCSectionTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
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
        statement.bindLong(5, entity.getType());
        final int _tmp = entity.is_hidden() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getIcon_type());
        if (entity.getIcon_class() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIcon_class());
        }
        if (entity.getIcon_unicode_value() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIcon_unicode_value());
        }
        if (entity.getSpace_id() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSpace_id());
        }
        statement.bindLong(11, entity.getSequence_number());
        statement.bindLong(12, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter<ZCSectionTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // SET writes every column, including id, and then matches on id. The row keeps its key
        // because the same id is bound at position 1 and position 13. If no row has that id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `zc_sections` SET `id` = ?,`app_id` = ?,`link_name` = ?,`display_name` = ?,`type` = ?,`is_hidden` = ?,`icon_type` = ?,`icon_class` = ?,`icon_unicode_value` = ?,`space_id` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCSectionTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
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
        statement.bindLong(5, entity.getType());
        final int _tmp = entity.is_hidden() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getIcon_type());
        if (entity.getIcon_class() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIcon_class());
        }
        if (entity.getIcon_unicode_value() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIcon_unicode_value());
        }
        if (entity.getSpace_id() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSpace_id());
        }
        statement.bindLong(11, entity.getSequence_number());
        statement.bindLong(12, entity.getRow_data_updated_time());
        // This is the WHERE key. A null id is bound as NULL, and because "id = NULL" is never true
        // in SQL, such an entity updates no row.
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getId());
        }
      }
    };
  }

  // Rejects a null argument before any database work is done. It then inserts inside a writable
  // transaction and returns the value from insertAndReturnId. A row skipped by the IGNORE clause
  // is not written.
  @Override
  public long insert(@NonNull final ZCSectionTable zcSectionTables) {
    if (zcSectionTables == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapter.insertAndReturnId(_connection, zcSectionTables);
    });
  }

  // Same flow as insert, but a constraint conflict throws out of performBlocking. Because the
  // insert runs inside the transaction opened here, nothing from the call is committed.
  @Override
  public long insertOrFail(@NonNull final ZCSectionTable zcSectionTables) {
    if (zcSectionTables == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertOrFailAdapter.insertAndReturnId(_connection, zcSectionTables);
    });
  }

  // All items are inserted inside one transaction, so they become visible together. With the
  // IGNORE clause, an item that conflicts is skipped while the others are still written. An empty
  // list writes nothing.
  @Override
  public void insertAll(@NonNull final List<? extends ZCSectionTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapter.insert(_connection, objList);
      return null;
    });
  }

  // Applies the update adapter to one entity in a writable transaction. The count of changed rows
  // is not returned, so a missing id goes unnoticed by the caller.
  @Override
  public void update(@NonNull final ZCSectionTable zcSectionTables) {
    if (zcSectionTables == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapter.handle(_connection, zcSectionTables);
      return null;
    });
  }

  // Applies the update adapter to each entity inside a single transaction. Each entity's row is
  // matched by its own id.
  @Override
  public void updateAll(@NonNull final List<? extends ZCSectionTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapter.handleMultiple(_connection, objList);
      return null;
    });
  }

  // Runs the superclass's insert-or-update logic for the list inside a writable transaction opened
  // here. The _connection value is not used. Unlike the methods above, the argument is not checked
  // for null here before it is passed on. Unit.INSTANCE is returned only to satisfy the block's
  // return type.
  @Override
  public void insertOrUpdate(final List<? extends ZCSectionTable> sections) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(sections);
      return Unit.INSTANCE;
    });
  }

  // Single-section form of the method above. It wraps the superclass logic in its own writable
  // transaction.
  @Override
  public void insertOrUpdate(final ZCSectionTable section) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(section);
      return Unit.INSTANCE;
    });
  }

  // Read-only lookup that returns the app_id of the first row with the given id. It returns null
  // both when no row matches and when the stored app_id is NULL. A null id matches nothing,
  // because the query uses "=".
  @Override
  public String getAppIDForSectionID(final String id) {
    final String _sql = "SELECT app_id FROM zc_sections WHERE id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is closed in the finally block, so it is released even if binding or
      // stepping throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final String _result;
        // Only one step is taken, so if several rows share the id, only the first one the engine
        // returns is used.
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
  public List<ZCSectionTable> getSections(final String appId) {
    // Lists all sections of an app in ascending sequence_number order. Rows with equal sequence
    // numbers have no guaranteed relative order. A null appId matches no row.
    final String _sql = "SELECT * FROM zc_sections WHERE app_id=? ORDER BY sequence_number";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // Column positions are looked up by name once, before the loop, and reused for every row.
        // A missing column throws here instead of reading the wrong data later.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfIsHidden = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hidden");
        final int _columnIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _columnIndexOfIconClass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_class");
        final int _columnIndexOfIconUnicodeValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_unicode_value");
        final int _columnIndexOfSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "space_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<ZCSectionTable> _result = new ArrayList<ZCSectionTable>();
        while (_stmt.step()) {
          final ZCSectionTable _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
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
          final int _tmpType;
          // SQLite integers come back as long and are narrowed to int. A stored value outside the
          // int range would be truncated by the cast.
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final boolean _tmp_is_hidden;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsHidden));
          // Any nonzero stored value counts as hidden. For example, 1 or 5 give true and 0 gives
          // false.
          _tmp_is_hidden = _tmp != 0;
          final int _tmpIcon_type;
          _tmpIcon_type = (int) (_stmt.getLong(_columnIndexOfIconType));
          final String _tmpIcon_class;
          if (_stmt.isNull(_columnIndexOfIconClass)) {
            _tmpIcon_class = null;
          } else {
            _tmpIcon_class = _stmt.getText(_columnIndexOfIconClass);
          }
          final String _tmpIcon_unicode_value;
          if (_stmt.isNull(_columnIndexOfIconUnicodeValue)) {
            _tmpIcon_unicode_value = null;
          } else {
            _tmpIcon_unicode_value = _stmt.getText(_columnIndexOfIconUnicodeValue);
          }
          final String _tmpSpace_id;
          if (_stmt.isNull(_columnIndexOfSpaceId)) {
            _tmpSpace_id = null;
          } else {
            _tmpSpace_id = _stmt.getText(_columnIndexOfSpaceId);
          }
          final int _tmpSequence_number;
          _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          // The constructor takes eleven values. row_data_updated_time is not among them and is
          // set on the new object through its setter on the next lines.
          _item = new ZCSectionTable(_tmpId,_tmpApp_id,_tmpLink_name,_tmpDisplay_name,_tmpType,_tmp_is_hidden,_tmpIcon_type,_tmpIcon_class,_tmpIcon_unicode_value,_tmpSpace_id,_tmpSequence_number);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _item.setRow_data_updated_time(_tmpRow_data_updated_time);
          _result.add(_item);
        }
        // Returns an empty list, not null, when no rows match.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ZCSectionTable> getSections(final String appId, final String spaceId) {
    // Same mapping as the single-argument getSections, filtered further by space. Because the
    // filter uses "space_id=?", a null spaceId matches no row, including rows whose space_id is
    // NULL.
    final String _sql = "SELECT * FROM zc_sections WHERE app_id=? AND space_id=? ORDER BY sequence_number";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, spaceId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfIsHidden = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_hidden");
        final int _columnIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _columnIndexOfIconClass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_class");
        final int _columnIndexOfIconUnicodeValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_unicode_value");
        final int _columnIndexOfSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "space_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<ZCSectionTable> _result = new ArrayList<ZCSectionTable>();
        while (_stmt.step()) {
          final ZCSectionTable _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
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
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final boolean _tmp_is_hidden;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsHidden));
          _tmp_is_hidden = _tmp != 0;
          final int _tmpIcon_type;
          _tmpIcon_type = (int) (_stmt.getLong(_columnIndexOfIconType));
          final String _tmpIcon_class;
          if (_stmt.isNull(_columnIndexOfIconClass)) {
            _tmpIcon_class = null;
          } else {
            _tmpIcon_class = _stmt.getText(_columnIndexOfIconClass);
          }
          final String _tmpIcon_unicode_value;
          if (_stmt.isNull(_columnIndexOfIconUnicodeValue)) {
            _tmpIcon_unicode_value = null;
          } else {
            _tmpIcon_unicode_value = _stmt.getText(_columnIndexOfIconUnicodeValue);
          }
          final String _tmpSpace_id;
          if (_stmt.isNull(_columnIndexOfSpaceId)) {
            _tmpSpace_id = null;
          } else {
            _tmpSpace_id = _stmt.getText(_columnIndexOfSpaceId);
          }
          final int _tmpSequence_number;
          _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          _item = new ZCSectionTable(_tmpId,_tmpApp_id,_tmpLink_name,_tmpDisplay_name,_tmpType,_tmp_is_hidden,_tmpIcon_type,_tmpIcon_class,_tmpIcon_unicode_value,_tmpSpace_id,_tmpSequence_number);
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
  public List<String> getOldSectionIdsForSpaceId(final String appId, final String spaceId,
      final long lastDataSyncTime) {
    // "space_id is ?" treats NULL as equal to NULL, so a null spaceId selects the app's rows that
    // have no space. The time check is strictly less than. For example, with lastDataSyncTime
    // 1000, a row stamped 999 is returned and a row stamped 1000 is not.
    final String _sql = "SELECT id FROM zc_sections WHERE app_id=? AND space_id is ? AND row_data_updated_time < ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, spaceId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, lastDataSyncTime);
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // The query selects one column, so index 0 is the id. A NULL id is added to the list as
          // a null entry, not skipped.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getSpaceIdForSection(final String appId, final String id) {
    // Returns the space_id of the first row that matches both the app and the section id. A result
    // of null cannot tell "no such row" apart from "row with no space". Null arguments match
    // nothing, because both conditions use "=".
    final String _sql = "SELECT space_id FROM zc_sections WHERE app_id=? AND id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final String _result;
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

  // Deletes all of an app's rows whose row_data_updated_time is strictly below lastDataSyncTime,
  // in a writable transaction. A single step runs the DELETE. Rows stamped exactly at the sync
  // time are kept.
  @Override
  protected void deleteSectionsInternal(final String appId, final long lastDataSyncTime) {
    final String _sql = "DELETE FROM zc_sections WHERE app_id=? AND row_data_updated_time < ?";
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
        _stmt.bindLong(_argIndex, lastDataSyncTime);
        // A DELETE produces no result rows, so one step is enough to run it. The number of deleted
        // rows is not read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  protected void deleteSectionsInternal(final String appId, final String spaceId,
      final long lastDataSyncTime) {
    // Per-space form of the delete above. It uses "space_id=?" and not "is ?" as in
    // getOldSectionIdsForSpaceId, so a null spaceId deletes nothing, even where that query would
    // list rows with no space.
    final String _sql = "DELETE FROM zc_sections WHERE app_id=? AND space_id=? AND row_data_updated_time < ?";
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
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, spaceId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, lastDataSyncTime);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because every column is mapped directly as text, integer or boolean, so
  // this DAO needs no type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
