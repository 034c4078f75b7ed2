/*
 * Keeps app session rows in the app_sessions table, each tying a session id to an Android task id
 * and recording whether its activity stack is frozen, the last intent id at freeze time and a
 * freeze type. Every method runs on a connection from DBUtil.performBlocking: reads ask for
 * read-only access with no transaction, and writes ask for a writable connection inside a
 * transaction. Entity writes go through three adapters that all bind the five columns with
 * bindAppSession; id-based queries bind with bindNullableText, and row reads build entities with
 * readAppSession. The two insertOrUpdate overloads run the superclass's logic inside one write
 * transaction.
 */
package com.zoho.creator.a.localstorage.app.db.dao.staterestoration;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Room's generated implementation of AppSessionsDao, written in the generated style: the DAO's
 * queries name zc_app_sessions, is_freezed, last_intent_id and android_session_id, which stand for
 * the app_sessions table and its is_activity_stack_freezed, last_intent_id_on_freeze and
 * android_task_id columns that ZCAppDatabase_Impl creates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSessionsDao_Impl extends AppSessionsDao {
  // Source of the connection that every method here borrows through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Used by insert and insertAll: INSERT OR IGNORE skips a row that breaks a table constraint
  // instead of throwing.
  private final EntityInsertAdapter<AppSessionTable> __insertAdapterOfAppSessionTable;

  // Used by insertOrFail: INSERT OR FAIL throws on a constraint conflict rather than skipping the
  // row.
  private final EntityInsertAdapter<AppSessionTable> __insertAdapterOfAppSessionTable_1;

  // Used by update and updateAll: finds the row by the entity's id and rewrites all five columns,
  // with OR REPLACE on conflict.
  private final EntityDeleteOrUpdateAdapter<AppSessionTable> __updateAdapterOfAppSessionTable;

  public AppSessionsDao_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    this.__insertAdapterOfAppSessionTable = new EntityInsertAdapter<AppSessionTable>() {
      @Override
      protected @NonNull String createQuery() {
        // The order of the column list fixes placeholder indexes 1 to 5, which bindAppSession
        // fills in that same order.
        return "INSERT OR IGNORE INTO `app_sessions` (`id`,`android_task_id`,`is_activity_stack_freezed`,`last_intent_id_on_freeze`,`freeze_type`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSessionTable entity) {
        bindAppSession(statement, entity);
      }
    };
    this.__insertAdapterOfAppSessionTable_1 = new EntityInsertAdapter<AppSessionTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR FAIL INTO `app_sessions` (`id`,`android_task_id`,`is_activity_stack_freezed`,`last_intent_id_on_freeze`,`freeze_type`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSessionTable entity) {
        bindAppSession(statement, entity);
      }
    };
    this.__updateAdapterOfAppSessionTable = new EntityDeleteOrUpdateAdapter<AppSessionTable>() {
      @Override
      protected @NonNull String createQuery() {
        // Placeholders 1 to 5 take the new values, and 6 is the id the WHERE clause matches.
        return "UPDATE OR REPLACE `app_sessions` SET `id` = ?,`android_task_id` = ?,`is_activity_stack_freezed` = ?,`last_intent_id_on_freeze` = ?,`freeze_type` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSessionTable entity) {
        bindAppSession(statement, entity);
        // Index 6 takes the entity's id again, so the row updated is the one with this id; a null
        // id binds NULL, which `id = NULL` never matches, so nothing changes.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getId());
        }
      }
    };
  }

  // Fills placeholders 1 to 5 for all three adapters; null strings become SQL NULL, and the
  // boolean and the int are bound as integers.
  private static void bindAppSession(@NonNull final SQLiteStatement statement,
      @NonNull final AppSessionTable entity) {
    if (entity.getId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, entity.getId());
    }
    if (entity.getAndroidTaskId() == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, entity.getAndroidTaskId());
    }
    // SQLite has no boolean type, so the frozen flag is stored as 1 or 0; readAppSession reads any
    // non-zero value back as true.
    final int _tmp = entity.is_activity_stack_freezed() ? 1 : 0;
    statement.bindLong(3, _tmp);
    if (entity.getLast_intent_id_on_freeze() == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, entity.getLast_intent_id_on_freeze());
    }
    // freeze_type is a plain int, so it is always bound and never NULL.
    statement.bindLong(5, entity.getFreeze_type());
  }

  @Override
  public long insert(@NonNull final AppSessionTable obj) {
    // Returns SQLite's rowid of the inserted row, not the text id; when OR IGNORE skips the row
    // the result is -1.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAppSessionTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final AppSessionTable obj) {
    // Same as insert, but a conflict throws out of performBlocking instead of being skipped.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAppSessionTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends AppSessionTable> objList) {
    // The whole list goes in one transaction; with OR IGNORE, conflicting rows are skipped while
    // the others are still written.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfAppSessionTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final AppSessionTable obj) {
    // If no stored row has this entity's id, nothing is written; an UPDATE never inserts a row.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfAppSessionTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends AppSessionTable> objList) {
    // All updates share one transaction, so an error thrown partway rolls back the whole batch.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfAppSessionTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends AppSessionTable> list) {
    // Runs the superclass's insertOrUpdate for the list inside one write transaction; the block
    // must yield a value, here Unit.INSTANCE.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppSessionsDao_Impl.super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final AppSessionTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      AppSessionsDao_Impl.super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public String getLastIntentIdDuringFreeze(final String id) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT last_intent_id_on_freeze FROM app_sessions WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, id);
        final String _result;
        // Null when no row has this id or the column holds NULL; only the first matching row is
        // read.
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getText(0);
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
  public void removeSession(final String id) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Deletes every row with this id; an id that no row has deletes nothing and raises no error.
      final String _sql = "DELETE FROM app_sessions WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, id);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void removeAllSession() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // There is no WHERE clause, so every session row is removed.
      final String _sql = "DELETE FROM app_sessions";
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
  public void updateFreezedStatus(final String id, final boolean isFreezed,
      final String lastIntentId, final int freezeType) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Changes only the three freeze columns of the row with this id; id and android_task_id stay
      // as they are.
      final String _sql = "UPDATE app_sessions SET is_activity_stack_freezed=?, last_intent_id_on_freeze=?, freeze_type=? WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Values are bound in SQL order: the flag as 1 or 0, then the last intent id, then the
        // freeze type, then the WHERE id.
        final int _tmp = isFreezed ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        bindNullableText(_stmt, 2, lastIntentId);
        _stmt.bindLong(3, freezeType);
        bindNullableText(_stmt, 4, id);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Integer getFreezeTypeIfFreezed(final String id) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // A row that exists but is not frozen gives null, just as a missing row does; a frozen row
      // with freeze_type 2 gives 2.
      final String _sql = "SELECT freeze_type FROM app_sessions WHERE id=? AND is_activity_stack_freezed=1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, id);
        final Integer _result;
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = (int) (_stmt.getLong(0));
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
  public List<AppSessionTable> getSession() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // An empty table gives an empty list, never null.
      final String _sql = "SELECT * FROM app_sessions";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<AppSessionTable> _result = new ArrayList<AppSessionTable>();
        while (_stmt.step()) {
          _result.add(readAppSession(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public AppSessionTable getSession(final String id) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM app_sessions WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, id);
        // Null when no row has this id; if several rows match, only the first row stepped to is
        // returned.
        return _stmt.step() ? readAppSession(_stmt) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public AppSessionTable getSessionUsingAndroidId(final String androidId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM app_sessions WHERE android_task_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, androidId);
        // Looks the session up by its Android task id; null when no row has it, and if several
        // rows share it, the first one stepped to wins.
        return _stmt.step() ? readAppSession(_stmt) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getSessionIdForAndroidId(final String androidId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Null when no row has this task id or the matching row's id is NULL.
      final String _sql = "SELECT id FROM app_sessions WHERE android_task_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, androidId);
        final String _result;
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getText(0);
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
  public boolean isAppSessionExists() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // EXISTS always yields exactly one row, 1 if the table has any row and 0 if it is empty, so
      // the else branch below is only a fallback.
      final String _sql = "SELECT EXISTS(SELECT 1 FROM app_sessions)";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp = (int) (_stmt.getLong(0));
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
  public void updateAndroidId(final String id, final String androidId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Sets a new Android task id on the session; a null androidId stores NULL in the column.
      final String _sql = "UPDATE app_sessions SET android_task_id=? WHERE id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        bindNullableText(_stmt, 1, androidId);
        bindNullableText(_stmt, 2, id);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Binds NULL for a null value; since `col = NULL` is never true in SQL, a null id or task id
  // makes these queries match no row.
  private static void bindNullableText(@NonNull final SQLiteStatement _stmt, final int index,
      final String value) {
    if (value == null) {
      _stmt.bindNull(index);
    } else {
      _stmt.bindText(index, value);
    }
  }

  // Builds one entity from the statement's current row; call it only after step() has returned
  // true.
  @NonNull
  private static AppSessionTable readAppSession(@NonNull final SQLiteStatement _stmt) {
    // Indexes are found by column name, so the column order of SELECT * does not matter; a missing
    // column throws.
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
    final int _columnIndexOfAndroidTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "android_task_id");
    final int _columnIndexOfIsActivityStackFreezed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_activity_stack_freezed");
    final int _columnIndexOfLastIntentIdOnFreeze = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_intent_id_on_freeze");
    final int _columnIndexOfFreezeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "freeze_type");
    final String _tmpId = _stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId);
    final String _tmpAndroidTaskId = _stmt.isNull(_columnIndexOfAndroidTaskId) ? null : _stmt.getText(_columnIndexOfAndroidTaskId);
    final boolean _tmpIs_activity_stack_freezed = ((int) (_stmt.getLong(_columnIndexOfIsActivityStackFreezed))) != 0;
    final String _tmpLast_intent_id_on_freeze = _stmt.isNull(_columnIndexOfLastIntentIdOnFreeze) ? null : _stmt.getText(_columnIndexOfLastIntentIdOnFreeze);
    // getLong gives 0 for a NULL, so a NULL freeze_type reads as 0.
    final int _tmpFreeze_type = (int) (_stmt.getLong(_columnIndexOfFreezeType));
    return new AppSessionTable(_tmpId, _tmpAndroidTaskId, _tmpIs_activity_stack_freezed, _tmpLast_intent_id_on_freeze, _tmpFreeze_type);
  }

  // No type converters are needed, because each column maps directly to a String, boolean or int.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
