/*
 * Persists and reads the expanded or collapsed state of sections in the zc_sections_state_cache
 * table through Room. Each row pairs a section_id with a nullable is_expanded flag, which is
 * stored as 1, 0 or NULL. The constructor builds three statement adapters: two inserts that differ
 * only in conflict policy, and one update keyed on section_id. The write methods hand these
 * adapters to DBUtil.performBlocking inside a write transaction. Read methods prepare their own
 * SQL on a read-only connection, turn each row back into a ZCSectionStateCacheTable or a section
 * id, and close the statement in a finally block. Lookups by space or app join zc_sections on
 * sec.id = state.section_id, so state rows whose section is absent from that table are not
 * returned.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections.state;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.state.ZCSectionStateCacheTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class ZCSectionStateCacheDao_Impl extends ZCSectionStateCacheDao {
  // Database whose connections every method borrows through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Insert adapter with OR IGNORE, used by insert and insertAll, so a row that violates a table
  // constraint is skipped rather than raising an error.
  private final EntityInsertAdapter<ZCSectionStateCacheTable> __insertAdapterOfZCSectionStateCacheTable;

  // Same column binding as the adapter above but with OR ABORT; only insertOrFail uses it, so a
  // constraint conflict stops the statement with an exception.
  private final EntityInsertAdapter<ZCSectionStateCacheTable> __insertAdapterOfZCSectionStateCacheTable_1;

  // Update adapter used by update and updateAll; it matches the stored row by the entity's own
  // section_id.
  private final EntityDeleteOrUpdateAdapter<ZCSectionStateCacheTable> __updateAdapterOfZCSectionStateCacheTable;

  public ZCSectionStateCacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCSectionStateCacheTable = new EntityInsertAdapter<ZCSectionStateCacheTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR IGNORE INTO `zc_sections_state_cache` (`section_id`,`is_expanded`) VALUES (?,?)";
      }

      // Binds section_id to slot 1 and the flag to slot 2, mapping true to 1, false to 0 and a
      // null flag to SQL NULL; for example an entity ("s1", false) binds "s1" and 0.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCSectionStateCacheTable entity) {
        if (entity.getSection_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSection_id());
        }
        // The flag is first turned into a nullable Integer so that a null Boolean becomes SQL NULL
        // instead of being unboxed.
        final Integer _tmp = entity.is_expanded() == null ? null : (entity.is_expanded() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
      }
    };
    this.__insertAdapterOfZCSectionStateCacheTable_1 = new EntityInsertAdapter<ZCSectionStateCacheTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR ABORT INTO `zc_sections_state_cache` (`section_id`,`is_expanded`) VALUES (?,?)";
      }

      // Binding is identical to the OR IGNORE adapter, so both inserts store the same values for
      // the same entity.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCSectionStateCacheTable entity) {
        if (entity.getSection_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSection_id());
        }
        final Integer _tmp = entity.is_expanded() == null ? null : (entity.is_expanded() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfZCSectionStateCacheTable = new EntityDeleteOrUpdateAdapter<ZCSectionStateCacheTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR ABORT `zc_sections_state_cache` SET `section_id` = ?,`is_expanded` = ? WHERE `section_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCSectionStateCacheTable entity) {
        if (entity.getSection_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSection_id());
        }
        final Integer _tmp = entity.is_expanded() == null ? null : (entity.is_expanded() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // Slot 3 repeats section_id for the WHERE clause, so the row is located by its current id;
        // an entity whose section_id is null matches no row, because NULL = NULL is not true in
        // SQL.
        if (entity.getSection_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSection_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final ZCSectionStateCacheTable obj) {
    if (obj == null) throw new NullPointerException();
    // The flags ask for a writable connection (read-only false) inside a transaction (true), and
    // the lambda's result is the row id reported by the insert adapter.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCSectionStateCacheTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final ZCSectionStateCacheTable obj) {
    if (obj == null) throw new NullPointerException();
    // Same path as insert except that it uses the OR ABORT adapter, so a conflicting row makes
    // this call throw instead of being skipped.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCSectionStateCacheTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends ZCSectionStateCacheTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All rows go through the adapter within one transaction, so an exception part way through
      // rolls back the rows this call already inserted.
      __insertAdapterOfZCSectionStateCacheTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final ZCSectionStateCacheTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // If no row has this entity's section_id, the UPDATE changes nothing, and SQL does not treat
      // that as an error.
      __updateAdapterOfZCSectionStateCacheTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends ZCSectionStateCacheTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Every entity is updated in the same transaction, so the batch is applied as a whole or not
      // at all when a statement throws.
      __updateAdapterOfZCSectionStateCacheTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(@NonNull final List<? extends ZCSectionStateCacheTable> list) {
    // Runs the parent class's insertOrUpdate logic inside one write transaction; Unit.INSTANCE is
    // only the value the block has to return.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(@NonNull final ZCSectionStateCacheTable obj) {
    // Single-entity form of the list overload above, with the same transaction wrapping.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public ZCSectionStateCacheTable getSectionsState(final String sectionId) {
    // Uses a read-only, non-transactional connection; only the first matching row becomes an
    // entity, and null is returned when no row matches.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM zc_sections_state_cache WHERE section_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds SQL NULL, and section_id=NULL matches no row, so that call returns null.
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sectionId);
        }
        // Column positions are looked up by name in the SELECT * result, and a missing column
        // throws rather than reading the wrong index.
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _columnIndexOfIsExpanded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_expanded");
        final ZCSectionStateCacheTable _result;
        if (_stmt.step()) {
          final String _tmpSection_id;
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSection_id = null;
          } else {
            _tmpSection_id = _stmt.getText(_columnIndexOfSectionId);
          }
          final Boolean _tmpIs_expanded;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsExpanded)) {
            _tmp = null;
          } else {
            // The stored integer becomes true for any non-zero value and false for 0, so 1 maps to
            // true; a NULL column stays a null Boolean.
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsExpanded));
          }
          _tmpIs_expanded = _tmp == null ? null : _tmp != 0;
          _result = new ZCSectionStateCacheTable(_tmpSection_id,_tmpIs_expanded);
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
  public List<ZCSectionStateCacheTable> getSectionsStateUsingSpaceId(final String spaceId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The inner join keeps only state rows whose section_id equals an id in zc_sections with the
      // given space_id; when nothing matches the result is an empty list, not null.
      final String _sql = "SELECT state.* FROM zc_sections_state_cache as state INNER JOIN zc_sections as sec ON sec.id = state.section_id WHERE sec.space_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (spaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, spaceId);
        }
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _columnIndexOfIsExpanded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_expanded");
        final List<ZCSectionStateCacheTable> _result = new ArrayList<ZCSectionStateCacheTable>();
        while (_stmt.step()) {
          final ZCSectionStateCacheTable _item;
          final String _tmpSection_id;
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSection_id = null;
          } else {
            _tmpSection_id = _stmt.getText(_columnIndexOfSectionId);
          }
          final Boolean _tmpIs_expanded;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsExpanded)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsExpanded));
          }
          _tmpIs_expanded = _tmp == null ? null : _tmp != 0;
          _item = new ZCSectionStateCacheTable(_tmpSection_id,_tmpIs_expanded);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getExpandedSectionIds(final String appId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Returns the ids of the given app's sections whose is_expanded compares equal to '1';
      // because only one column is selected, each id is read from index 0.
      final String _sql = "SELECT state.section_id FROM zc_sections_state_cache as state INNER JOIN zc_sections as sec ON sec.id = state.section_id WHERE sec.app_id=? AND state.is_expanded='1'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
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
  public List<String> getCollapsedSectionIds(final String appId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Mirror of getExpandedSectionIds with '0' as the flag value, so rows whose flag is NULL
      // appear in neither list.
      final String _sql = "SELECT state.section_id FROM zc_sections_state_cache as state INNER JOIN zc_sections as sec ON sec.id = state.section_id WHERE sec.app_id=? AND state.is_expanded='0'";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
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
  public void updateSectionsExpandedState(final String sectionId, final boolean isExpanded) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Changes only the flag of an existing row; if no row has this section_id, nothing is
      // written and no row is created.
      final String _sql = "UPDATE zc_sections_state_cache SET is_expanded=? WHERE section_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The primitive boolean is stored as 1 or 0, matching how the adapters encode a non-null
        // flag.
        final long _tmp = isExpanded ? 1L : 0L;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sectionId);
        }
        // A single step executes the UPDATE; the count of changed rows is not read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Empty because the Boolean flag is converted inline, so this DAO needs no type converter class.
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
