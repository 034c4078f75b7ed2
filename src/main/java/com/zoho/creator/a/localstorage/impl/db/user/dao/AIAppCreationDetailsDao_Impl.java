/*
 * Stores and reads rows of the ai_app_creation_details table through Room, one row per
 * app-creation request with workspace, names, colour, status and start time. Three adapters are
 * built once in the constructor and reused: an OR IGNORE insert, an OR ABORT insert and an update
 * keyed on id. Every method runs its SQL through DBUtil.performBlocking on the shared
 * RoomDatabase, so callers block until it finishes; writes run inside a transaction and reads do
 * not. insert returns a rowid, which getUniqueIDUsingRowID turns into the row's id.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.AIAppCreationDetailsTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AIAppCreationDetailsDao_Impl extends AIAppCreationDetailsDao {
  // Database every method runs against; writes pass isReadOnly false and inTransaction true to
  // performBlocking, reads pass the reverse.
  private final RoomDatabase __db;

  // Used by insert and insertAll; OR IGNORE makes a row that breaks a key or uniqueness constraint
  // get skipped instead of raising an error.
  private final EntityInsertAdapter<AIAppCreationDetailsTable> __insertAdapterOfAIAppCreationDetailsTable;

  // Used only by insertOrFail; OR ABORT makes a conflicting row raise an error and undo that
  // statement.
  private final EntityInsertAdapter<AIAppCreationDetailsTable> __insertAdapterOfAIAppCreationDetailsTable_1;

  // Used by update and updateAll; it finds each row by the entity's id.
  private final EntityDeleteOrUpdateAdapter<AIAppCreationDetailsTable> __updateAdapterOfAIAppCreationDetailsTable;

  public AIAppCreationDetailsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAIAppCreationDetailsTable = new EntityInsertAdapter<AIAppCreationDetailsTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL rather than 0; on an integer primary key column
        // SQLite then picks the next key, e.g. after rows 1 to 4 the new row gets 5.
        return "INSERT OR IGNORE INTO `ai_app_creation_details` (`id`,`workspace_id`,`display_name`,`app_link_name`,`bg_color`,`status`,`app_creation_initiated_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AIAppCreationDetailsTable entity) {
        // Parameters bind in the same order as the column list; each nullable text field binds
        // NULL when absent.
        statement.bindLong(1, entity.getId());
        if (entity.getWorkspace_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkspace_id());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplay_name());
        }
        if (entity.getApp_link_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getApp_link_name());
        }
        if (entity.getBg_color() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getBg_color());
        }
        // status and the start time are primitives, so they always bind as integers and never as
        // NULL.
        statement.bindLong(6, entity.getStatus());
        statement.bindLong(7, entity.getApp_creation_initiated_time());
      }
    };
    this.__insertAdapterOfAIAppCreationDetailsTable_1 = new EntityInsertAdapter<AIAppCreationDetailsTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `ai_app_creation_details` (`id`,`workspace_id`,`display_name`,`app_link_name`,`bg_color`,`status`,`app_creation_initiated_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AIAppCreationDetailsTable entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getWorkspace_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkspace_id());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplay_name());
        }
        if (entity.getApp_link_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getApp_link_name());
        }
        if (entity.getBg_color() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getBg_color());
        }
        statement.bindLong(6, entity.getStatus());
        statement.bindLong(7, entity.getApp_creation_initiated_time());
      }
    };
    this.__updateAdapterOfAIAppCreationDetailsTable = new EntityDeleteOrUpdateAdapter<AIAppCreationDetailsTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // id appears twice: SET writes the entity's id back unchanged, and the WHERE id bound as
        // parameter 8 picks the row; if no row has that id, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `ai_app_creation_details` SET `id` = ?,`workspace_id` = ?,`display_name` = ?,`app_link_name` = ?,`bg_color` = ?,`status` = ?,`app_creation_initiated_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AIAppCreationDetailsTable entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getWorkspace_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkspace_id());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplay_name());
        }
        if (entity.getApp_link_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getApp_link_name());
        }
        if (entity.getBg_color() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getBg_color());
        }
        statement.bindLong(6, entity.getStatus());
        statement.bindLong(7, entity.getApp_creation_initiated_time());
        statement.bindLong(8, entity.getId());
      }
    };
  }

  @Override
  public long insert(@NonNull final AIAppCreationDetailsTable aiAppCreationDetailsTable) {
    // A null argument is rejected before any database work starts.
    if (aiAppCreationDetailsTable == null) throw new NullPointerException();
    // Runs on a write connection inside a transaction and returns the new rowid, or -1 when the OR
    // IGNORE clause skipped the row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAIAppCreationDetailsTable.insertAndReturnId(_connection, aiAppCreationDetailsTable);
    });
  }

  @Override
  public long insertOrFail(@NonNull final AIAppCreationDetailsTable aiAppCreationDetailsTable) {
    if (aiAppCreationDetailsTable == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Same flow as insert but through the OR ABORT adapter, so a conflict comes out as an
      // exception and the transaction is rolled back instead of returning a value.
      return __insertAdapterOfAIAppCreationDetailsTable_1.insertAndReturnId(_connection, aiAppCreationDetailsTable);
    });
  }

  @Override
  public void insertAll(
      @NonNull final List<? extends AIAppCreationDetailsTable> aiAppCreationDetailsTable) {
    if (aiAppCreationDetailsTable == null) throw new NullPointerException();
    // The whole list goes in one transaction; each conflicting row is skipped on its own while the
    // rest are kept, and an empty list inserts nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfAIAppCreationDetailsTable.insert(_connection, aiAppCreationDetailsTable);
      return null;
    });
  }

  @Override
  public void update(@NonNull final AIAppCreationDetailsTable aiAppCreationDetailsTable) {
    if (aiAppCreationDetailsTable == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the id-keyed UPDATE for this one entity.
      __updateAdapterOfAIAppCreationDetailsTable.handle(_connection, aiAppCreationDetailsTable);
      return null;
    });
  }

  @Override
  public void updateAll(
      @NonNull final List<? extends AIAppCreationDetailsTable> aiAppCreationDetailsTable) {
    if (aiAppCreationDetailsTable == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the UPDATE once per entity, all inside one transaction, so a failure part way rolls
      // back the earlier rows.
      __updateAdapterOfAIAppCreationDetailsTable.handleMultiple(_connection, aiAppCreationDetailsTable);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(
      @NonNull final List<? extends AIAppCreationDetailsTable> aiAppCreationDetailsTables) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The base class method runs inside one write transaction, so all the statements it issues
      // commit or roll back together.
      AIAppCreationDetailsDao_Impl.super.insertOrUpdate(aiAppCreationDetailsTables);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(@NonNull final AIAppCreationDetailsTable aiAppCreationDetailsTable) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Single-entity form of the same transactional wrapping.
      AIAppCreationDetailsDao_Impl.super.insertOrUpdate(aiAppCreationDetailsTable);
      return Unit.INSTANCE;
    });
  }

  @Override
  @NonNull
  public List<AIAppCreationDetailsTable> getAIAppCreationDetails(
      @NonNull final String workspaceId) {
    final String _sql = "SELECT * FROM ai_app_creation_details WHERE workspace_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null workspaceId binds NULL, and since workspace_id = NULL is never true in SQL, the
        // query then matches no rows and the list comes back empty.
        if (workspaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workspaceId);
        }
        // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
        // throws if a column is missing instead of reading the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkspaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_id");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfAppLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_link_name");
        final int _columnIndexOfBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bg_color");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfAppCreationInitiatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_creation_initiated_time");
        final List<AIAppCreationDetailsTable> _result = new ArrayList<AIAppCreationDetailsTable>();
        // Each step() moves to the next matching row; the query has no ORDER BY, so the row order
        // is not fixed.
        while (_stmt.step()) {
          final AIAppCreationDetailsTable _item;
          final int _tmpId;
          // Stored as a 64-bit integer and narrowed to int, so a value above Integer.MAX_VALUE
          // would wrap.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWorkspaceId;
          if (_stmt.isNull(_columnIndexOfWorkspaceId)) {
            _tmpWorkspaceId = null;
          } else {
            _tmpWorkspaceId = _stmt.getText(_columnIndexOfWorkspaceId);
          }
          final String _tmpDisplay_name;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplay_name = null;
          } else {
            _tmpDisplay_name = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpApp_link_name;
          if (_stmt.isNull(_columnIndexOfAppLinkName)) {
            _tmpApp_link_name = null;
          } else {
            _tmpApp_link_name = _stmt.getText(_columnIndexOfAppLinkName);
          }
          final String _tmpBg_color;
          if (_stmt.isNull(_columnIndexOfBgColor)) {
            _tmpBg_color = null;
          } else {
            _tmpBg_color = _stmt.getText(_columnIndexOfBgColor);
          }
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          final long _tmpApp_creation_initiated_time;
          _tmpApp_creation_initiated_time = _stmt.getLong(_columnIndexOfAppCreationInitiatedTime);
          // Constructor arguments follow the table's column order: id, workspace, display name,
          // link name, colour, status, start time.
          _item = new AIAppCreationDetailsTable(_tmpId,_tmpWorkspaceId,_tmpDisplay_name,_tmpApp_link_name,_tmpBg_color,_tmpStatus,_tmpApp_creation_initiated_time);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closes the statement even when reading a row throws.
        _stmt.close();
      }
    });
  }

  // Maps a rowid, such as the value insert returns, to the row's id column; e.g. insert returns 7,
  // then this runs WHERE rowid = 7. If no row has that rowid, including the -1 from a skipped
  // insert, the result is 0.
  @Override
  public int getUniqueIDUsingRowID(final long rowId) {
    final String _sql = "SELECT id FROM ai_app_creation_details WHERE rowid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowId);
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Changes only the status column of the row with this id; an unknown id leaves the table
  // unchanged. status binds first and id second, matching the order of the ? marks.
  @Override
  public void updateStatus(final int id, final int status) {
    final String _sql = "UPDATE ai_app_creation_details SET status = ? WHERE id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Removes the row with this id inside a write transaction; an id with no row deletes nothing.
  @Override
  public void deleteAIAppCreationDetails(final int id) {
    final String _sql = "DELETE FROM ai_app_creation_details WHERE id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Removes rows whose start time is strictly below startTime: with startTime 1000, a row at 999
  // is deleted and a row at 1000 is kept.
  @Override
  public void deleteAIAppCreationDetailsCreatedBefore(final long startTime) {
    final String _sql = "DELETE FROM ai_app_creation_details WHERE app_creation_initiated_time < ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Reports that no type converter classes are needed; every column here binds as plain text or an
  // integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
