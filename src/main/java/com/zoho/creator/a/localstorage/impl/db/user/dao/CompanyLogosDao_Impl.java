/*
 * Stores and reads which logo file belongs to which workspace, using the company_logos table
 * through Room. The constructor builds three statement adapters: an insert that ignores conflicts,
 * an insert that aborts on conflict, and an update keyed on workspace_id. Each write method runs
 * one adapter inside a blocking read-write transaction on the shared database. The insertOrUpdate
 * overloads run the superclass logic inside one such transaction, so its steps commit or roll back
 * together. The single query looks up a logo by workspace id, joined to workspaces, and returns
 * the first row or null.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.CompanyLogosTable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class CompanyLogosDao_Impl extends CompanyLogosDao {
  // Single database handle shared by every method; each call gets its connection through
  // DBUtil.performBlocking.
  private final RoomDatabase database;

  private final EntityInsertAdapter<CompanyLogosTable> insertAdapter;

  private final EntityInsertAdapter<CompanyLogosTable> insertOrFailAdapter;

  private final EntityDeleteOrUpdateAdapter<CompanyLogosTable> updateAdapter;

  public CompanyLogosDao_Impl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertAdapter<CompanyLogosTable>() {
      @Override
      protected String createQuery() {
        // OR IGNORE means a row that breaks a table constraint is skipped without an error, so
        // insert and insertAll leave an existing conflicting row untouched.
        return "INSERT OR IGNORE INTO `company_logos` (`workspace_id`,`file_name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final CompanyLogosTable entity) {
        // Both columns are nullable strings bound as SQL NULL when absent; the indices 1 and 2
        // must follow the column order in the query text.
        if (entity.getWorkspaceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getWorkspaceId());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFileName());
        }
      }
    };
    this.insertOrFailAdapter = new EntityInsertAdapter<CompanyLogosTable>() {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception instead of
        // skipping the row, which is how insertOrFail differs from insert.
        return "INSERT OR ABORT INTO `company_logos` (`workspace_id`,`file_name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final CompanyLogosTable entity) {
        if (entity.getWorkspaceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getWorkspaceId());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFileName());
        }
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<CompanyLogosTable>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `company_logos` SET `workspace_id` = ?,`file_name` = ? WHERE `workspace_id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final CompanyLogosTable entity) {
        if (entity.getWorkspaceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getWorkspaceId());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFileName());
        }
        // The third placeholder is the WHERE key and gets the same workspace id as the SET value,
        // so the key never changes; a null id matches no row because = NULL is never true in SQL.
        if (entity.getWorkspaceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getWorkspaceId());
        }
      }
    };
  }

  @Override
  public long insert(final CompanyLogosTable obj) {
    if (obj == null) throw new NullPointerException();
    // The flags are read-only false and in-transaction true, so the insert runs on a writable
    // connection inside its own transaction and the call blocks until it ends.
    return DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      return this.insertAdapter.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(final CompanyLogosTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      return this.insertOrFailAdapter.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(final List<? extends CompanyLogosTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // The whole list is written in one transaction; with the ignoring adapter a conflicting
      // element is skipped while the others are still inserted.
      this.insertAdapter.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(final CompanyLogosTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // An entity whose workspace id matches no row changes nothing and raises no error.
      this.updateAdapter.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends CompanyLogosTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      this.updateAdapter.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends CompanyLogosTable> list) {
    // Whatever the superclass method does runs inside this one write transaction; the block
    // returns Unit because the lambda must produce a value.
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final CompanyLogosTable obj) {
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public CompanyLogosTable getCompanyLogoFileName(final String workspaceId) {
    // The inner join returns a logo only when a workspaces row with that id exists, so a logo row
    // without its workspace yields null.
    final String _sql = "SELECT logo.* FROM company_logos as logo INNER JOIN workspaces as ws ON ws.id = logo.workspace_id WHERE workspace_id=?";
    // Read-only and outside a transaction, since the query only reads.
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workspaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workspaceId);
        }
        final int _columnIndexOfWorkspaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_id");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file_name");
        final CompanyLogosTable _result;
        // Only the first row is read; when nothing matches the method returns null.
        if (_stmt.step()) {
          final String _tmpWorkspaceId;
          if (_stmt.isNull(_columnIndexOfWorkspaceId)) {
            _tmpWorkspaceId = null;
          } else {
            _tmpWorkspaceId = _stmt.getText(_columnIndexOfWorkspaceId);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          _result = new CompanyLogosTable(_tmpWorkspaceId,_tmpFileName);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because both columns are plain text.
    return Collections.emptyList();
  }
}
