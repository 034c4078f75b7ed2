/*
 * Stores object sessions in the object_sessions table. Each row holds a text id, an optional
 * parent id pointing at another row of the same table, a data field and two state fields. The
 * constructor builds insert, insert-or-fail and update adapters, and every method runs its SQL
 * through DBUtil.performBlocking: writes run inside a transaction, and reads use a read-only
 * connection. Parent links form a tree that getParentObjectId and getParentObjectInfo walk one
 * step upward and the recursive query walks downward. The protected bulk methods delete every row
 * or clear every parent link.
 */
package com.zoho.creator.a.localstorage.app.db.dao.objectsession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObjectSessionDao_Impl extends ObjectSessionDao {
  // Database handle passed to every DBUtil.performBlocking call; it is set once in the
  // constructor.
  private final RoomDatabase __db;

  // Backs insert and insertAll; INSERT OR IGNORE skips a row that breaks a table constraint
  // without raising an error.
  private final EntityInsertAdapter<ObjectSessionTable> __insertAdapterOfObjectSessionTable;

  // Backs insertOrFail; INSERT OR ABORT throws on a constraint conflict and undoes that
  // statement's change.
  private final EntityInsertAdapter<ObjectSessionTable> __insertOrFailAdapterOfObjectSessionTable;

  // Backs update and updateAll, finding the row to change by the entity's id.
  private final EntityDeleteOrUpdateAdapter<ObjectSessionTable> __updateAdapterOfObjectSessionTable;

  public ObjectSessionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfObjectSessionTable = new EntityInsertAdapter<ObjectSessionTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `object_sessions` (`id`,`parent_obj_session_id`,`obj_data`,`initial_state`,`saved_state`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ObjectSessionTable entity) {
        // Placeholders 1 to 5 follow the column list id, parent_obj_session_id, obj_data,
        // initial_state, saved_state. A null field binds SQL NULL, so a session with no parent
        // stores a NULL parent id.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getParent_obj_session_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getParent_obj_session_id());
        }
        if (entity.getObj_data() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getObj_data());
        }
        if (entity.getInitial_state() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitial_state());
        }
        if (entity.getSaved_state() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSaved_state());
        }
      }
    };
    this.__insertOrFailAdapterOfObjectSessionTable = new EntityInsertAdapter<ObjectSessionTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `object_sessions` (`id`,`parent_obj_session_id`,`obj_data`,`initial_state`,`saved_state`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ObjectSessionTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getParent_obj_session_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getParent_obj_session_id());
        }
        if (entity.getObj_data() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getObj_data());
        }
        if (entity.getInitial_state() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitial_state());
        }
        if (entity.getSaved_state() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSaved_state());
        }
      }
    };
    this.__updateAdapterOfObjectSessionTable = new EntityDeleteOrUpdateAdapter<ObjectSessionTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `object_sessions` SET `id` = ?,`parent_obj_session_id` = ?,`obj_data` = ?,`initial_state` = ?,`saved_state` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ObjectSessionTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getParent_obj_session_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getParent_obj_session_id());
        }
        if (entity.getObj_data() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getObj_data());
        }
        if (entity.getInitial_state() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitial_state());
        }
        if (entity.getSaved_state() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSaved_state());
        }
        // Placeholder 6 is the WHERE key and reuses the id. A null id binds NULL, which matches no
        // row because id = NULL is never true in SQL.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getId());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final ObjectSessionTable obj) {
    // The @NonNull annotation does not stop a Java caller from passing null; this check fails
    // before a connection is taken.
    if (obj == null) throw new NullPointerException();
    // Uses a writable connection inside a transaction, so the insert and the row id it reports
    // come from the same connection.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfObjectSessionTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final ObjectSessionTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // A conflict throws out of the adapter and through performBlocking, which rolls the
      // transaction back instead of skipping the row as insert does.
      return __insertOrFailAdapterOfObjectSessionTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends ObjectSessionTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // With IGNORE, rows that conflict are skipped while the others in the list are still written
      // in the same transaction.
      __insertAdapterOfObjectSessionTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final ObjectSessionTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfObjectSessionTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends ObjectSessionTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity updates the row whose id equals its own; an entity with no stored row changes
      // nothing.
      __updateAdapterOfObjectSessionTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ObjectSessionTable> list) {
    // Opens one write transaction around the superclass body, so all of its writes commit or roll
    // back together. Unit is returned only to satisfy the lambda's result type.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ObjectSessionTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void removeAllObjectSessions() {
    // Wraps the superclass clearing logic the same way, so whatever it does runs in a single
    // transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.removeAllObjectSessions();
      return Unit.INSTANCE;
    });
  }

  @Override
  public boolean isObjectAvailable(@NonNull final String objSessionId) {
    // count(*) is an aggregate, so the query yields exactly one row holding 1 or 0; the LIMIT 1
    // does not change that.
    final String _sql = "SELECT count(*) > 0 FROM object_sessions WHERE id=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
        }
        final boolean _result;
        // If step finds no row, the method falls back to returning false.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          // SQLite has no boolean column type, so the 0 or 1 read as a long is turned into a
          // boolean here.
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
  public ObjectSessionTable getObjectInfo(@NonNull final String objSessionId) {
    // Returns null when no row has this id; if several rows match, only the first is read.
    final String _sql = "SELECT * FROM object_sessions WHERE id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
        }
        // Columns are resolved by name once; a missing one throws instead of shifting the fields.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfParentObjSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_obj_session_id");
        final int _columnIndexOfObjData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "obj_data");
        final int _columnIndexOfInitialState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_state");
        final int _columnIndexOfSavedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saved_state");
        final ObjectSessionTable _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpParent_obj_session_id;
          if (_stmt.isNull(_columnIndexOfParentObjSessionId)) {
            _tmpParent_obj_session_id = null;
          } else {
            _tmpParent_obj_session_id = _stmt.getText(_columnIndexOfParentObjSessionId);
          }
          final String _tmpObj_data;
          if (_stmt.isNull(_columnIndexOfObjData)) {
            _tmpObj_data = null;
          } else {
            _tmpObj_data = _stmt.getText(_columnIndexOfObjData);
          }
          final String _tmpInitial_state;
          if (_stmt.isNull(_columnIndexOfInitialState)) {
            _tmpInitial_state = null;
          } else {
            _tmpInitial_state = _stmt.getText(_columnIndexOfInitialState);
          }
          final String _tmpSaved_state;
          if (_stmt.isNull(_columnIndexOfSavedState)) {
            _tmpSaved_state = null;
          } else {
            _tmpSaved_state = _stmt.getText(_columnIndexOfSavedState);
          }
          _result = new ObjectSessionTable(_tmpId,_tmpParent_obj_session_id,_tmpObj_data,_tmpInitial_state,_tmpSaved_state);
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
  public ObjectSessionTable getParentObjectInfo(@NonNull final String objSessionId) {
    // A self-join: obj is the row with the given id, and parent is the row named by obj's
    // parent_obj_session_id. Only parent's columns are selected. The result is null when the id is
    // unknown, when obj's parent is NULL, or when the named parent row is absent, because the
    // inner join drops all three cases. For example, if B's parent is A, passing B returns A's
    // row; passing A, whose parent is NULL, returns null.
    final String _sql = "SELECT parent.* FROM object_sessions as obj INNER JOIN object_sessions as parent ON parent.id=obj.parent_obj_session_id WHERE obj.id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
        }
        // parent.* yields the plain column names, so the same name lookups as in getObjectInfo
        // work here.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfParentObjSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_obj_session_id");
        final int _columnIndexOfObjData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "obj_data");
        final int _columnIndexOfInitialState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_state");
        final int _columnIndexOfSavedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saved_state");
        final ObjectSessionTable _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpParent_obj_session_id;
          if (_stmt.isNull(_columnIndexOfParentObjSessionId)) {
            _tmpParent_obj_session_id = null;
          } else {
            _tmpParent_obj_session_id = _stmt.getText(_columnIndexOfParentObjSessionId);
          }
          final String _tmpObj_data;
          if (_stmt.isNull(_columnIndexOfObjData)) {
            _tmpObj_data = null;
          } else {
            _tmpObj_data = _stmt.getText(_columnIndexOfObjData);
          }
          final String _tmpInitial_state;
          if (_stmt.isNull(_columnIndexOfInitialState)) {
            _tmpInitial_state = null;
          } else {
            _tmpInitial_state = _stmt.getText(_columnIndexOfInitialState);
          }
          final String _tmpSaved_state;
          if (_stmt.isNull(_columnIndexOfSavedState)) {
            _tmpSaved_state = null;
          } else {
            _tmpSaved_state = _stmt.getText(_columnIndexOfSavedState);
          }
          _result = new ObjectSessionTable(_tmpId,_tmpParent_obj_session_id,_tmpObj_data,_tmpInitial_state,_tmpSaved_state);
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
  public String getParentObjectId(@NonNull final String objSessionId) {
    // Reads only the parent id. Null comes back both when no row has this id and when the row
    // exists with a NULL parent, so the result alone cannot tell those cases apart.
    final String _sql = "SELECT parent_obj_session_id FROM object_sessions WHERE id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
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

  @Override
  @NonNull
  public List<String> getHierarchicalObjectSessionIdsForObjectSessionId(
      @NonNull final String objSessionId) {
    // The recursive CTE seeds itself with the given id, then repeatedly adds the id of every row
    // whose parent is an id already found. For example, if A has children B and C and B has child
    // D, passing A gives A, B, C and D. The seed is returned even when no row has that id, so the
    // list is never empty.
    final String _sql = "WITH RECURSIVE child_ids(objId) AS ( VALUES(?) UNION ALL SELECT id FROM object_sessions JOIN child_ids ON object_sessions.parent_obj_session_id=child_ids.objId) SELECT objId from child_ids";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
        }
        final List<String> _result = new ArrayList<String>();
        // Each CTE row becomes one list entry, in the order SQLite yields them, since the query
        // has no ORDER BY.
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
  public void updateSavedState(@NonNull final String objSessionId, @NonNull final String state) {
    // Changes only saved_state; the other columns, including the parent link, stay as they were,
    // and an unknown id updates nothing.
    final String _sql = "UPDATE object_sessions SET saved_state=? WHERE id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholder 1 is the state and placeholder 2 is the id, following the SET-then-WHERE
        // order of the SQL.
        if (state == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, state);
        }
        _argIndex = 2;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int removeObjectSessions(@NonNull final String objSessionId) {
    // Removes the row with this id through a single DELETE inside a write transaction.
    final String _sql = "DELETE FROM object_sessions WHERE id=?";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objSessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objSessionId);
        }
        _stmt.step();
        // Reports how many rows the DELETE just changed on this connection, so 0 means no row had
        // this id.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  protected void removeAllObjectSessionsInternal() {
    // A DELETE with no WHERE clause removes every row in one statement.
    final String _sql = "DELETE FROM object_sessions";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  protected void unmapAllReferences() {
    // Clears every parent link, leaving every row without a parent. Afterwards getParentObjectId
    // returns null for any id, and the recursive hierarchy query returns only the seed id.
    final String _sql = "UPDATE object_sessions SET parent_obj_session_id=NULL WHERE parent_obj_session_id is not NULL";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column is plain text.
    return Collections.emptyList();
  }
}
