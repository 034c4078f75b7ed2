/*
 * Implements the data-access operations for the app_session_intents table over a Room database.
 * Each public method runs its work through DBUtil.performBlocking, marked either as a read-only
 * call or as a write run in a transaction. Inserts and updates use five statement adapters that
 * the constructor builds once; they bind entity fields to positional SQL parameters. Queries
 * prepare their SQL on each call, bind the argument, step through the result and close the
 * statement in a finally block. Within a session, rows are ordered by stack_order: getIntents
 * reads them lowest first, and the highest value marks the last intent.
 */
package com.zoho.creator.a.localstorage.app.db.dao.staterestoration;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionIntentsTable;
import com.zoho.creator.a.localstorage.app.db.model.staterestoration.SessionIntentWithoutState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSessionsIntentsDao_Impl extends AppSessionsIntentsDao {
  // The database handed to every performBlocking call; it is assigned once in the constructor and
  // never replaced.
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a row that breaks a table constraint is skipped without an error;
  // insert and insertAll both use this adapter.
  private final EntityInsertAdapter<AppSessionIntentsTable> __insertAdapterOfAppSessionIntentsTable;

  // Same columns as the adapter above, but with INSERT OR ABORT, so a constraint conflict raises
  // an exception instead of being skipped; only insertOrFail uses it.
  private final EntityInsertAdapter<AppSessionIntentsTable> __insertAdapterOfAppSessionIntentsTable_1;

  // Binds only five columns, so saved_state is left out of the insert and a new row takes whatever
  // that column's default is.
  private final EntityInsertAdapter<SessionIntentWithoutState> __insertAdapterOfSessionIntentWithoutStateAsAppSessionIntentsTable;

  // Rewrites every column of the row matched by id and aborts with an exception on a constraint
  // conflict.
  private final EntityDeleteOrUpdateAdapter<AppSessionIntentsTable> __updateAdapterOfAppSessionIntentsTable;

  // Rewrites every column except saved_state, so a state already stored on the row survives; OR
  // IGNORE skips a conflicting update silently.
  private final EntityDeleteOrUpdateAdapter<SessionIntentWithoutState> __updateAdapterOfSessionIntentWithoutStateAsAppSessionIntentsTable;

  public AppSessionsIntentsDao_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    this.__insertAdapterOfAppSessionIntentsTable = new EntityInsertAdapter<AppSessionIntentsTable>() {
      @Override
      protected @NonNull String createQuery() {
        // The column order here fixes the positions 1 to 6 used by bind below, so the two must
        // change together.
        return "INSERT OR IGNORE INTO `app_session_intents` (`id`,`class_identifier`,`session_id`,`initial_data`,`stack_order`,`saved_state`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSessionIntentsTable entity) {
        // Each nullable text field is checked first so that null becomes SQL NULL rather than
        // being passed to bindText.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getIntentClassId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getIntentClassId());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSessionId());
        }
        if (entity.getInitialData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitialData());
        }
        // stack_order is a primitive int, so it is always bound as a number and never as NULL.
        statement.bindLong(5, entity.getStack_order());
        if (entity.getSavedState() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSavedState());
        }
      }
    };
    this.__insertAdapterOfAppSessionIntentsTable_1 = new EntityInsertAdapter<AppSessionIntentsTable>() {
      @Override
      protected @NonNull String createQuery() {
        // Identical to the ignore variant except for the conflict clause, so the bind steps below
        // mirror it position for position.
        return "INSERT OR ABORT INTO `app_session_intents` (`id`,`class_identifier`,`session_id`,`initial_data`,`stack_order`,`saved_state`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSessionIntentsTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getIntentClassId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getIntentClassId());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSessionId());
        }
        if (entity.getInitialData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitialData());
        }
        statement.bindLong(5, entity.getStack_order());
        if (entity.getSavedState() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSavedState());
        }
      }
    };
    this.__insertAdapterOfSessionIntentWithoutStateAsAppSessionIntentsTable = new EntityInsertAdapter<SessionIntentWithoutState>() {
      @Override
      protected @NonNull String createQuery() {
        // saved_state is absent from both the column list and the placeholders, which is why only
        // five values are bound.
        return "INSERT OR IGNORE INTO `app_session_intents` (`id`,`class_identifier`,`session_id`,`initial_data`,`stack_order`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SessionIntentWithoutState entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getIntentClassId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getIntentClassId());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSessionId());
        }
        if (entity.getInitialData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitialData());
        }
        // No sixth binding, because this query has only five placeholders.
        statement.bindLong(5, entity.getStack_order());
      }
    };
    this.__updateAdapterOfAppSessionIntentsTable = new EntityDeleteOrUpdateAdapter<AppSessionIntentsTable>() {
      @Override
      protected @NonNull String createQuery() {
        // id appears in both SET and WHERE, and bind fills both from the same getId, so the key
        // value is rewritten to itself and cannot change through this adapter.
        return "UPDATE OR ABORT `app_session_intents` SET `id` = ?,`class_identifier` = ?,`session_id` = ?,`initial_data` = ?,`stack_order` = ?,`saved_state` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSessionIntentsTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getIntentClassId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getIntentClassId());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSessionId());
        }
        if (entity.getInitialData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitialData());
        }
        statement.bindLong(5, entity.getStack_order());
        if (entity.getSavedState() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSavedState());
        }
        // Position 7 is the WHERE id; when id is null, the comparison id = NULL is never true in
        // SQL, so the update matches no row.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getId());
        }
      }
    };
    this.__updateAdapterOfSessionIntentWithoutStateAsAppSessionIntentsTable = new EntityDeleteOrUpdateAdapter<SessionIntentWithoutState>() {
      @Override
      protected @NonNull String createQuery() {
        // Like the full update but without saved_state; the WHERE id moves to position 6.
        return "UPDATE OR IGNORE `app_session_intents` SET `id` = ?,`class_identifier` = ?,`session_id` = ?,`initial_data` = ?,`stack_order` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SessionIntentWithoutState entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getIntentClassId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getIntentClassId());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSessionId());
        }
        if (entity.getInitialData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getInitialData());
        }
        statement.bindLong(5, entity.getStack_order());
        // The WHERE key sits at position 6 here because saved_state is not in the SET list.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getId());
        }
      }
    };
  }

  // Returns the numeric rowid that SQLite reports for the insert, not the value of the text id
  // column.
  @Override
  public long insert(@NonNull final AppSessionIntentsTable obj) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAppSessionIntentsTable.insertAndReturnId(_connection, obj);
    });
  }

  // A constraint conflict surfaces as an exception from this call instead of a skipped row.
  @Override
  public long insertOrFail(@NonNull final AppSessionIntentsTable obj) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAppSessionIntentsTable_1.insertAndReturnId(_connection, obj);
    });
  }

  // All rows go through one write call; a row that conflicts is skipped on its own while the
  // others are still inserted.
  @Override
  public void insertAll(@NonNull final List<? extends AppSessionIntentsTable> objList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfAppSessionIntentsTable.insert(_connection, objList);
      return null;
    });
  }

  // Inserts a row without saved_state; with OR IGNORE, a conflicting row is skipped.
  @Override
  public long insertSessionIntent(@NonNull final SessionIntentWithoutState intent) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSessionIntentWithoutStateAsAppSessionIntentsTable.insertAndReturnId(_connection, intent);
    });
  }

  // If no row has the given id, nothing changes and no error is raised; the affected-row count
  // from handle is discarded.
  @Override
  public void update(@NonNull final AppSessionIntentsTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfAppSessionIntentsTable.handle(_connection, obj);
      return null;
    });
  }

  // Runs the same full-row update for each list element inside one write call.
  @Override
  public void updateAll(@NonNull final List<? extends AppSessionIntentsTable> objList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfAppSessionIntentsTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  // Updates the five columns other than saved_state for the row whose id matches.
  @Override
  public void updateSessionIntent(@NonNull final SessionIntentWithoutState intent) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfSessionIntentWithoutStateAsAppSessionIntentsTable.handle(_connection, intent);
      return null;
    });
  }

  // The lambda ignores _connection and runs the parent class's logic inside this write call;
  // Unit.INSTANCE is returned because the parent is a Kotlin method returning Unit.
  @Override
  public <TG> void insertOrUpdateGeneric(final TG obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppSessionsIntentsDao_Impl.super.insertOrUpdateGeneric(obj);
      return Unit.INSTANCE;
    });
  }

  // Wraps the parent's list version in a single write call, so its work runs inside this block
  // rather than as separate top-level calls.
  @Override
  public void insertOrUpdate(final List<? extends AppSessionIntentsTable> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppSessionsIntentsDao_Impl.super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  // Single-object variant of the same delegation to the parent implementation.
  @Override
  public void insertOrUpdate(final AppSessionIntentsTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppSessionsIntentsDao_Impl.super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public boolean isIntentIdExists(final String intentId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // count(*) > 0 always yields exactly one row holding 0 or 1; for example, one matching row
      // gives count 1, then 1 > 0, then 1, then true.
      final String _sql = "SELECT count(*) > 0 FROM app_session_intents WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null intentId binds NULL, and id = NULL matches nothing, so the count is 0 and the
        // result is false.
        if (intentId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, intentId);
        }
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          // Only reached if step finds no row, which the aggregate query does not normally
          // produce; the method then reports false.
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<AppSessionIntentsTable> getIntents(final String sessionId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Rows come back in stack order; stack_order values 2, 0 and 1 are returned as 0, 1, 2. The
      // order of rows with equal values is not fixed.
      final String _sql = "SELECT * FROM app_session_intents WHERE session_id=? ORDER BY stack_order ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (sessionId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, sessionId);
        }
        // Column positions are looked up by name once before the loop; a missing column throws
        // instead of reading the wrong column.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfIntentClassId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "class_identifier");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "session_id");
        final int _columnIndexOfInitialData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_data");
        final int _columnIndexOfStackOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stack_order");
        final int _columnIndexOfSavedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saved_state");
        final List<AppSessionIntentsTable> _result = new ArrayList<AppSessionIntentsTable>();
        while (_stmt.step()) {
          final AppSessionIntentsTable _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpIntentClassId;
          if (_stmt.isNull(_columnIndexOfIntentClassId)) {
            _tmpIntentClassId = null;
          } else {
            _tmpIntentClassId = _stmt.getText(_columnIndexOfIntentClassId);
          }
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final String _tmpInitialData;
          if (_stmt.isNull(_columnIndexOfInitialData)) {
            _tmpInitialData = null;
          } else {
            _tmpInitialData = _stmt.getText(_columnIndexOfInitialData);
          }
          final int _tmpStack_order;
          // The column is read as a long and narrowed to int, so a stored value outside the int
          // range would wrap.
          _tmpStack_order = (int) (_stmt.getLong(_columnIndexOfStackOrder));
          // The constructor takes only five fields, so saved_state is applied afterwards through
          // its setter.
          _item = new AppSessionIntentsTable(_tmpId,_tmpIntentClassId,_tmpSessionId,_tmpInitialData,_tmpStack_order);
          final String _tmpSavedState;
          if (_stmt.isNull(_columnIndexOfSavedState)) {
            _tmpSavedState = null;
          } else {
            _tmpSavedState = _stmt.getText(_columnIndexOfSavedState);
          }
          _item.setSavedState(_tmpSavedState);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getSavedState(final String intentId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Returns null both when no row has this id and when the row's saved_state is NULL; use
      // isIntentIdExists to tell these two cases apart.
      final String _sql = "SELECT saved_state FROM app_session_intents WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (intentId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, intentId);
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
  public String getAppSessionId(final String intentId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Returns null both for an unknown id and for a row whose session_id is NULL.
      final String _sql = "SELECT session_id  FROM app_session_intents WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (intentId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, intentId);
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
  public String getAndroidTaskId(final String intentId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The inner join drops an intent whose session_id matches no app_sessions row, so that case
      // also returns null.
      final String _sql = "SELECT session.android_task_id FROM app_session_intents as intent INNER JOIN app_sessions as session ON session.id=intent.session_id WHERE intent.id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (intentId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, intentId);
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
  public String getLastIntentId(final String sessionId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Picks the id with the highest stack_order; with stack_order values 0, 1 and 2 it returns
      // the id of the row holding 2, and null for a session with no rows.
      final String _sql = "SELECT id FROM app_session_intents WHERE session_id=? ORDER BY stack_order DESC LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (sessionId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, sessionId);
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
  public Integer getLastStackOrderNumber(final String sessionId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Returns a boxed Integer so that a session with no rows can yield null instead of a number;
      // for values 0, 3 and 5 it returns 5.
      final String _sql = "SELECT stack_order FROM app_session_intents WHERE session_id=? ORDER BY stack_order DESC LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (sessionId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, sessionId);
        }
        final Integer _result;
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
  public void saveState(final String intentId, final String savedState) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Changes only saved_state; an id that matches no row updates nothing and raises no error.
      final String _sql = "UPDATE app_session_intents SET saved_state=? WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (savedState == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, savedState);
        }
        if (intentId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, intentId);
        }
        // Executes the write; null is returned only because the lambda must produce a value.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void removeIntent(final String intentId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Deletes only the row with this id; an unknown or null id deletes nothing.
      final String _sql = "DELETE FROM app_session_intents WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (intentId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, intentId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because every column is read and written as plain text or integer, with
  // no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
