/*
 * Stores and reads per-app favourites cache metadata (last sequence number, cache update time and
 * sync type) in the zc_app_favourites_list_info table through Room. Whole-entity writes go through
 * two insert adapters that differ only in how they handle a key conflict, and through one update
 * adapter keyed by app_id. The other methods run hand-bound SQL. Every call blocks inside
 * DBUtil.performBlocking: reads are read-only and outside a transaction, and writes run in a
 * transaction. The adapters are built once in the constructor and shared by all calls, and each
 * hand-bound query closes its statement in a finally block.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.favourites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouriteListInfoTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouritesListInfoDao_Impl extends FavouritesListInfoDao {
  // Database whose connections every method borrows through DBUtil.performBlocking; it is set once
  // in the constructor.
  private final RoomDatabase __db;

  // Backs insert and insertAll; INSERT OR IGNORE skips a row whose key already exists instead of
  // failing.
  private final EntityInsertAdapter<FavouriteListInfoTable> __insertAdapterOfFavouriteListInfoTable;

  // Backs only insertOrFail; INSERT OR ABORT makes a conflicting row throw and undoes that
  // statement.
  private final EntityInsertAdapter<FavouriteListInfoTable> __insertAdapterOfFavouriteListInfoTable_1;

  // Rewrites all four columns of the row whose app_id matches the entity's own app_id, so the key
  // is bound twice, at positions 1 and 5.
  private final EntityDeleteOrUpdateAdapter<FavouriteListInfoTable> __updateAdapterOfFavouriteListInfoTable;

  public FavouritesListInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFavouriteListInfoTable = new EntityInsertAdapter<FavouriteListInfoTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_favourites_list_info` (`app_id`,`last_sequence_number`,`cache_last_updated_time`,`sync_type`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavouriteListInfoTable entity) {
        // A null app_id is bound as SQL NULL, while the three numeric columns are always bound as
        // integers.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, entity.getLast_sequence_number());
        statement.bindLong(3, entity.getCache_last_updated_time());
        statement.bindLong(4, entity.getSync_type());
      }
    };
    this.__insertAdapterOfFavouriteListInfoTable_1 = new EntityInsertAdapter<FavouriteListInfoTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_favourites_list_info` (`app_id`,`last_sequence_number`,`cache_last_updated_time`,`sync_type`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavouriteListInfoTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, entity.getLast_sequence_number());
        statement.bindLong(3, entity.getCache_last_updated_time());
        statement.bindLong(4, entity.getSync_type());
      }
    };
    this.__updateAdapterOfFavouriteListInfoTable = new EntityDeleteOrUpdateAdapter<FavouriteListInfoTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `zc_app_favourites_list_info` SET `app_id` = ?,`last_sequence_number` = ?,`cache_last_updated_time` = ?,`sync_type` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavouriteListInfoTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        statement.bindLong(2, entity.getLast_sequence_number());
        statement.bindLong(3, entity.getCache_last_updated_time());
        statement.bindLong(4, entity.getSync_type());
        // Position 5 feeds the WHERE clause; with a null app_id the test app_id = NULL is never
        // true in SQL, so no row is updated.
        if (entity.getApp_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final FavouriteListInfoTable obj) {
    // The @NonNull annotation does not stop a Java caller from passing null, so this check fails
    // before a connection is taken.
    if (obj == null) throw new NullPointerException();
    // The flags false and true mean not read-only and inside a transaction; the returned long is
    // the new rowid, or -1 when the row was ignored because its key already existed.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfFavouriteListInfoTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final FavouriteListInfoTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Same as insert, except a key conflict throws instead of returning -1.
      return __insertAdapterOfFavouriteListInfoTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends FavouriteListInfoTable> objList) {
    if (objList == null) throw new NullPointerException();
    // All rows go in one transaction; each conflicting row is skipped on its own while the rest
    // are still inserted.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfFavouriteListInfoTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final FavouriteListInfoTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The count of changed rows is dropped; an entity with no matching app_id changes nothing
      // and raises no error.
      __updateAdapterOfFavouriteListInfoTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends FavouriteListInfoTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity is matched by its own app_id inside a single transaction, so a failure part
      // way through also rolls back the earlier updates.
      __updateAdapterOfFavouriteListInfoTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(@Nullable final List<? extends FavouriteListInfoTable> list) {
    // Runs the inherited insertOrUpdate inside one write transaction, so whatever statements it
    // issues commit or roll back together; Unit.INSTANCE only satisfies the block's return type.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      FavouritesListInfoDao_Impl.super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(@Nullable final FavouriteListInfoTable obj) {
    // Same transactional wrapping as the list overload, for a single entity.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      FavouritesListInfoDao_Impl.super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public boolean isFavouriteListAvailableInCache(final int syncType) {
    // count(app_id) counts only rows with a non-null app_id and always yields exactly one row, so
    // the result is true when at least one such row has the given sync type; for example, rows
    // with sync types 1 and 2 give true for 2 and false for 3.
    final String _sql = "SELECT count(app_id) FROM zc_app_favourites_list_info WHERE sync_type=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, syncType);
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
  public boolean isClientFavouriteListAvailableInCacheForSyncing(final int syncType,
      final boolean isAppMenuEnabled) {
    // Counts favourites rows for the sync type whose app also has a zc_applications row with the
    // given menu flag; favourites with no matching application are dropped by the inner join.
    final String _sql = "SELECT count(favInfo.app_id) FROM zc_app_favourites_list_info as favInfo INNER JOIN zc_applications as zcapp ON favInfo.app_id=zcapp.application_id WHERE zcapp.is_app_menu_enabled=? AND favInfo.sync_type=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The flag is stored as an integer, so true binds 1 and false binds 0, bound in the order
        // its placeholder appears in the SQL.
        final int _tmp = isAppMenuEnabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, syncType);
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(0));
          _result = _tmp_1 != 0;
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
  @NonNull
  public List<String> getAppIdList(final int syncType) {
    final String _sql = "SELECT app_id FROM zc_app_favourites_list_info WHERE sync_type=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, syncType);
        // The list is empty, never null, when nothing matches; a row whose app_id is NULL adds a
        // null entry.
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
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
  @Nullable
  public Integer getCacheLastUpdatedTime(@Nullable final String appId, final int syncType) {
    final String _sql = "SELECT cache_last_updated_time FROM zc_app_favourites_list_info WHERE app_id=? AND sync_type=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null appId binds NULL, and app_id=NULL matches no row, so the method then returns
        // null.
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, syncType);
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The stored value is read as a long and cast to int, keeping only its low 32 bits:
            // 2,147,483,648 becomes -2,147,483,648.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          // null means there is no row for this app and sync type; a row holding SQL NULL also
          // gives null, so callers cannot tell the two apart.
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
  public Integer getLastSequenceNumber(@Nullable final String appId, final int syncType) {
    final String _sql = "SELECT last_sequence_number FROM zc_app_favourites_list_info WHERE app_id=? AND sync_type=?";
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
        _stmt.bindLong(_argIndex, syncType);
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // Same long-to-int narrowing as in getCacheLastUpdatedTime.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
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
  public Integer getSyncTypeForApp(@Nullable final String appId) {
    final String _sql = "SELECT sync_type FROM zc_app_favourites_list_info WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        final Integer _result;
        // Only the first returned row is read; if the app has rows for several sync types, the
        // query has no ORDER BY, so SQLite decides which one comes first.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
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
  public void updateLastSequenceNumber(@Nullable final String appId, final int syncType,
      final int lastSequenceNumber) {
    // Changes only the sequence number of the row matching both app and sync type; if none
    // matches, the statement still succeeds and changes nothing.
    final String _sql = "UPDATE zc_app_favourites_list_info SET last_sequence_number=? WHERE app_id=? AND sync_type=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding follows the placeholder order, so the new value goes first even though it is the
        // method's last parameter.
        _stmt.bindLong(_argIndex, lastSequenceNumber);
        _argIndex = 2;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, syncType);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteFavouritesUsingAppId(@Nullable final String appId) {
    // Removes every row for the app, across all sync types.
    final String _sql = "DELETE FROM zc_app_favourites_list_info WHERE app_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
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

  // No type converters are needed because every column maps directly to text or an integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
