/*
 * Stores and reads rows of accessible_app_environments, each linking an app id to a ZCEnvironment
 * with a sequence number and an update time. ZCEnvironment values pass through one shared
 * CommonConverters instance, which turns them into the text stored in the environment column and
 * back again. The constructor builds three reusable adapters: an OR IGNORE insert, an OR ABORT
 * insert and an update that finds a row by its environment and app_id pair. Every method blocks on
 * DBUtil.performBlocking; writes run in a transaction, while the ordered read does not.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable;
import com.zoho.creator.a.localstorage.impl.db.utils.converters.CommonConverters;
import com.zoho.creator.framework.model.ZCEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccessibleEnvironmentDao_Impl extends AccessibleEnvironmentDao {
  private final RoomDatabase __db;

  // Used by insert and insertAll; a row that breaks a constraint is skipped instead of raising an
  // error.
  private final EntityInsertAdapter<AccessibleEnvironmentsTable> __insertAdapterOfAccessibleEnvironmentsTable;

  // Used only by insertOrFail; a constraint conflict raises an error instead.
  private final EntityInsertAdapter<AccessibleEnvironmentsTable> __insertAdapterOfAccessibleEnvironmentsTable_1;

  private final EntityDeleteOrUpdateAdapter<AccessibleEnvironmentsTable> __updateAdapterOfAccessibleEnvironmentsTable;

  // Shared by all three adapters and by the query, so environments are written and read back
  // through the same string mapping.
  private final CommonConverters __commonConverters = new CommonConverters();

  public AccessibleEnvironmentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAccessibleEnvironmentsTable = new EntityInsertAdapter<AccessibleEnvironmentsTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list has no separate id; the update adapter finds rows by the environment and
        // app_id pair.
        return "INSERT OR IGNORE INTO `accessible_app_environments` (`environment`,`app_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AccessibleEnvironmentsTable entity) {
        // The environment is stored in the converter's string form; a null result binds NULL.
        final String _tmp = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, _tmp);
        }
        if (entity.getAppId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAppId());
        }
        // sequence_number and the update time are primitives and always bind as integers.
        statement.bindLong(3, entity.getSequenceNumber());
        statement.bindLong(4, entity.getRowDataUpdatedTime());
      }
    };
    this.__insertAdapterOfAccessibleEnvironmentsTable_1 = new EntityInsertAdapter<AccessibleEnvironmentsTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a conflicting insert fail the statement instead of being skipped.
        return "INSERT OR ABORT INTO `accessible_app_environments` (`environment`,`app_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AccessibleEnvironmentsTable entity) {
        final String _tmp = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, _tmp);
        }
        if (entity.getAppId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAppId());
        }
        statement.bindLong(3, entity.getSequenceNumber());
        statement.bindLong(4, entity.getRowDataUpdatedTime());
      }
    };
    this.__updateAdapterOfAccessibleEnvironmentsTable = new EntityDeleteOrUpdateAdapter<AccessibleEnvironmentsTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // SET rewrites every column, while the WHERE pair picks the row. Both come from the same
        // entity, so changing an entity's environment or app id makes the WHERE miss and nothing
        // is updated.
        return "UPDATE OR ABORT `accessible_app_environments` SET `environment` = ?,`app_id` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `environment` = ? AND `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AccessibleEnvironmentsTable entity) {
        final String _tmp = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, _tmp);
        }
        if (entity.getAppId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAppId());
        }
        statement.bindLong(3, entity.getSequenceNumber());
        statement.bindLong(4, entity.getRowDataUpdatedTime());
        // The environment is converted a second time for the WHERE clause; both calls read the
        // same field, so parameters 1 and 5 get the same text.
        final String _tmp_1 = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp_1);
        }
        if (entity.getAppId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAppId());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final AccessibleEnvironmentsTable accessibleEnvironments) {
    // A null argument is rejected before any database work starts.
    if (accessibleEnvironments == null) throw new NullPointerException();
    // Runs in a write transaction and returns the new rowid, or -1 when the OR IGNORE clause
    // skipped the row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfAccessibleEnvironmentsTable.insertAndReturnId(_connection, accessibleEnvironments);
    });
  }

  @Override
  public long insertOrFail(@NonNull final AccessibleEnvironmentsTable accessibleEnvironments) {
    if (accessibleEnvironments == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // A conflict here throws and rolls back the transaction instead of returning a value.
      return __insertAdapterOfAccessibleEnvironmentsTable_1.insertAndReturnId(_connection, accessibleEnvironments);
    });
  }

  @Override
  public void insertAll(
      @NonNull final List<? extends AccessibleEnvironmentsTable> accessibleEnvironments) {
    if (accessibleEnvironments == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list goes in one transaction; conflicting rows are skipped one by one and the
      // others are kept.
      __insertAdapterOfAccessibleEnvironmentsTable.insert(_connection, accessibleEnvironments);
      return null;
    });
  }

  @Override
  public void update(@NonNull final AccessibleEnvironmentsTable accessibleEnvironments) {
    if (accessibleEnvironments == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Updates the single row matching this entity's environment and app id.
      __updateAdapterOfAccessibleEnvironmentsTable.handle(_connection, accessibleEnvironments);
      return null;
    });
  }

  @Override
  public void updateAll(
      @NonNull final List<? extends AccessibleEnvironmentsTable> accessibleEnvironments) {
    if (accessibleEnvironments == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // One UPDATE per entity inside one transaction, so a failure rolls back the rows already
      // updated.
      __updateAdapterOfAccessibleEnvironmentsTable.handleMultiple(_connection, accessibleEnvironments);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(
      @NonNull final List<? extends AccessibleEnvironmentsTable> accessibleEnvironments) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The base class method runs in one write transaction, so all the statements it issues
      // commit or roll back together.
      AccessibleEnvironmentDao_Impl.super.insertOrUpdate(accessibleEnvironments);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(
      @NonNull final AccessibleEnvironmentsTable accessibleEnvironmentsTable) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Single-entity form of the same transactional wrapping.
      AccessibleEnvironmentDao_Impl.super.insertOrUpdate(accessibleEnvironmentsTable);
      return Unit.INSTANCE;
    });
  }

  @Override
  @NonNull
  public List<AccessibleEnvironmentsTable> getAccessibleEnvironments(final long app_id) {
    // ORDER BY sequence_number returns an app's environments in ascending sequence, e.g. rows
    // numbered 3, 1, 2 come back as 1, 2, 3.
    final String _sql = "SELECT * FROM accessible_app_environments WHERE app_id=? ORDER BY sequence_number";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, app_id);
        // Column positions are looked up by name once per query, and a missing column throws
        // before any row is read.
        final int _columnIndexOfEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "environment");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<AccessibleEnvironmentsTable> _result = new ArrayList<AccessibleEnvironmentsTable>();
        while (_stmt.step()) {
          final AccessibleEnvironmentsTable _item;
          final ZCEnvironment _tmpEnvironment;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfEnvironment)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfEnvironment);
          }
          // The text, or null for a NULL cell, goes through stringToZCEnvironment, and
          // CommonConverters decides what null or an unknown string becomes.
          _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp);
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final int _tmpSequenceNumber;
          // Stored as a 64-bit integer and narrowed to int.
          _tmpSequenceNumber = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          // The constructor takes only the environment, app id and sequence number, so the update
          // time is read separately and then set through its setter; without that step the object
          // would keep the class's default value.
          _item = new AccessibleEnvironmentsTable(_tmpEnvironment,_tmpAppId,_tmpSequenceNumber);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _item.setRowDataUpdatedTime(_tmpRow_data_updated_time);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closes the statement even when mapping a row throws.
        _stmt.close();
      }
    });
  }

  // Returns an empty list of required converter classes.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
