/*
 * Reads and writes rows of the zc_app_sequence table. Each row pairs a name with a text prefix and
 * an integer counter. The constructor builds three reusable statement adapters, one per write
 * mode. Every public method runs its SQL through DBUtil.performBlocking on the shared
 * RoomDatabase: writes take a connection inside a transaction, and queries take a read-only
 * connection with no transaction. Updates, lookups and counter changes all match rows on the name
 * column, so callers identify a sequence by its name.
 */
package com.zoho.creator.a.localstorage.app.db.dao.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.app.db.entities.common.AppSequenceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSequenceDao_Impl extends AppSequenceDao {
  // Database handle that every method passes to DBUtil.performBlocking; it is set once in the
  // constructor and never replaced.
  private final RoomDatabase __db;

  // Backs insert and insertAll; with INSERT OR IGNORE, a row that breaks a table constraint is
  // skipped without raising an error.
  private final EntityInsertAdapter<AppSequenceTable> __insertAdapterOfAppSequenceTable;

  // Backs insertOrFail; INSERT OR ABORT throws on a constraint conflict and undoes that
  // statement's change, unlike the IGNORE adapter above.
  private final EntityInsertAdapter<AppSequenceTable> __insertOrFailAdapterOfAppSequenceTable;

  // Backs update and updateAll. It binds the name twice, once as the new value and once as the
  // WHERE key, so the row is found by the entity's name.
  private final EntityDeleteOrUpdateAdapter<AppSequenceTable> __updateAdapterOfAppSequenceTable;

  public AppSequenceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAppSequenceTable = new EntityInsertAdapter<AppSequenceTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_sequence` (`name`,`seq_prefix`,`seq`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSequenceTable entity) {
        // Columns bind in the order name, seq_prefix, seq to match placeholders 1 to 3 in the
        // query; a null text field becomes SQL NULL instead of failing.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getSeq_prefix() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSeq_prefix());
        }
        // The int counter is bound as a long, which widens it with no loss.
        statement.bindLong(3, entity.getSeq());
      }
    };
    this.__insertOrFailAdapterOfAppSequenceTable = new EntityInsertAdapter<AppSequenceTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_sequence` (`name`,`seq_prefix`,`seq`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSequenceTable entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getSeq_prefix() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSeq_prefix());
        }
        statement.bindLong(3, entity.getSeq());
      }
    };
    this.__updateAdapterOfAppSequenceTable = new EntityDeleteOrUpdateAdapter<AppSequenceTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `zc_app_sequence` SET `name` = ?,`seq_prefix` = ?,`seq` = ? WHERE `name` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AppSequenceTable entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        if (entity.getSeq_prefix() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSeq_prefix());
        }
        statement.bindLong(3, entity.getSeq());
        // Placeholder 4 is the WHERE key. A null name binds NULL here, and since name = NULL is
        // never true in SQL, no row is updated.
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getName());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final AppSequenceTable obj) {
    // The @NonNull annotation alone does not stop a Java caller from passing null; this check
    // fails before any connection is taken.
    if (obj == null) throw new NullPointerException();
    // The false and true arguments ask for a writable connection inside a transaction, so the
    // insert commits or rolls back as one unit.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAppSequenceTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final AppSequenceTable obj) {
    if (obj == null) throw new NullPointerException();
    // A conflicting row makes the adapter throw; the exception passes out through performBlocking,
    // which rolls the transaction back instead of skipping the row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertOrFailAdapterOfAppSequenceTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends AppSequenceTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // With IGNORE, a row that conflicts is skipped while the other rows in the list are still
      // written in the same transaction.
      __insertAdapterOfAppSequenceTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final AppSequenceTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfAppSequenceTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends AppSequenceTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity updates the row keyed by its own name; an empty list changes nothing.
      __updateAdapterOfAppSequenceTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends AppSequenceTable> list) {
    // Opens one write transaction around the superclass body, so all of its writes land together
    // or not at all. The lambda returns Unit only because performBlocking needs a result value.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final AppSequenceTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  @NonNull
  public List<AppSequenceTable> getAllInfo() {
    // Runs read-only with no transaction. Every row becomes one entity, and an empty table gives
    // an empty list, not null.
    final String _sql = "SELECT * FROM zc_app_sequence";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once before the loop; a missing column throws
        // instead of reading the wrong field.
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSeqPrefix = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seq_prefix");
        final int _columnIndexOfSeq = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seq");
        final List<AppSequenceTable> _result = new ArrayList<AppSequenceTable>();
        while (_stmt.step()) {
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpSeq_prefix;
          if (_stmt.isNull(_columnIndexOfSeqPrefix)) {
            _tmpSeq_prefix = null;
          } else {
            _tmpSeq_prefix = _stmt.getText(_columnIndexOfSeqPrefix);
          }
          final int _tmpSeq;
          // seq is read as a long and narrowed to int to fit the entity's field.
          _tmpSeq = (int) (_stmt.getLong(_columnIndexOfSeq));
          _result.add(new AppSequenceTable(_tmpName,_tmpSeq_prefix,_tmpSeq));
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a read throws.
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public AppSequenceTable getInfo(@NonNull final String tableName) {
    // The query has no LIMIT; only the first matching row is read, and null is returned when no
    // row has that name.
    final String _sql = "SELECT * FROM zc_app_sequence WHERE name=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (tableName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, tableName);
        }
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSeqPrefix = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seq_prefix");
        final int _columnIndexOfSeq = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seq");
        final AppSequenceTable _result;
        if (_stmt.step()) {
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpSeq_prefix;
          if (_stmt.isNull(_columnIndexOfSeqPrefix)) {
            _tmpSeq_prefix = null;
          } else {
            _tmpSeq_prefix = _stmt.getText(_columnIndexOfSeqPrefix);
          }
          final int _tmpSeq;
          _tmpSeq = (int) (_stmt.getLong(_columnIndexOfSeq));
          _result = new AppSequenceTable(_tmpName,_tmpSeq_prefix,_tmpSeq);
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
  public void updateSequenceNumber(@NonNull final String tableName, final int value) {
    // Changes only seq on an existing row; if no row has the name, nothing is written and no row
    // is created. For example, updateSequenceNumber("orders", 5) sets seq to 5 on the row named
    // orders and leaves its prefix as it was.
    final String _sql = "UPDATE zc_app_sequence SET seq=? WHERE name=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholder 1 is the new value and placeholder 2 is the name, following the
        // SET-then-WHERE order of the SQL.
        _stmt.bindLong(_argIndex, value);
        _argIndex = 2;
        if (tableName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, tableName);
        }
        // A single step runs the UPDATE; it yields no rows, so the result of step is not used.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void resetSequenceNumber(@NonNull final String tableName) {
    // The new counter value is written into the SQL itself, so only the name is bound.
    final String _sql = "UPDATE zc_app_sequence SET seq='0' WHERE name=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (tableName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, tableName);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a plain string or number.
    return Collections.emptyList();
  }
}
