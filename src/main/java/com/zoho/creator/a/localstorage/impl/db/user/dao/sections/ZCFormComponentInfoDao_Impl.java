/*
 * Persists ZCFormComponentInfoTable rows in the `zc_form_component_info` table, keyed by
 * `comp_id`. The constructor builds three statement adapters: an ignore-on-conflict insert, an
 * abort-on-conflict insert and an abort-on-conflict update. Each public method then hands one of
 * them a connection inside DBUtil.performBlocking. Every call blocks the calling thread and runs
 * as a writable transaction, and the two insertOrUpdate overloads wrap the superclass logic in
 * that same transaction.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCFormComponentInfoDao_Impl extends ZCFormComponentInfoDao {
  // Database whose connections and transactions every method borrows through
  // DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Conflict-ignoring insert shared by insert and insertAll, so a row that breaks a constraint is
  // skipped without an error.
  private final EntityInsertAdapter<ZCFormComponentInfoTable> __insertAdapterOfZCFormComponentInfoTable;

  // Conflict-aborting insert used only by insertOrFail, where a constraint violation raises an
  // exception instead of being skipped.
  private final EntityInsertAdapter<ZCFormComponentInfoTable> __insertAdapterOfZCFormComponentInfoTable_1;

  // Update adapter used by update and updateAll; it matches rows by their current `comp_id`.
  private final EntityDeleteOrUpdateAdapter<ZCFormComponentInfoTable> __updateAdapterOfZCFormComponentInfoTable;

  public ZCFormComponentInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCFormComponentInfoTable = new EntityInsertAdapter<ZCFormComponentInfoTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_form_component_info` (`comp_id`,`add_record_title`,`edit_record_title`,`is_stateless`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final ZCFormComponentInfoTable entity) {
        // Parameter indices 1 to 4 must follow the column order in the query string, and a null
        // text field is bound as SQL NULL rather than passed to bindText.
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getAdd_record_title() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAdd_record_title());
        }
        if (entity.getEdit_record_title() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getEdit_record_title());
        }
        // SQLite has no boolean type, so the flag is stored as integer 1 for true and 0 for false.
        final int _tmp = entity.is_stateless() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__insertAdapterOfZCFormComponentInfoTable_1 = new EntityInsertAdapter<ZCFormComponentInfoTable>() {
      @Override
      protected String createQuery() {
        // Same column binding as the ignore adapter; only the conflict clause differs, so a
        // duplicate key aborts the statement with an error.
        return "INSERT OR ABORT INTO `zc_form_component_info` (`comp_id`,`add_record_title`,`edit_record_title`,`is_stateless`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final ZCFormComponentInfoTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getAdd_record_title() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAdd_record_title());
        }
        if (entity.getEdit_record_title() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getEdit_record_title());
        }
        final int _tmp = entity.is_stateless() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfZCFormComponentInfoTable = new EntityDeleteOrUpdateAdapter<ZCFormComponentInfoTable>() {
      @Override
      protected String createQuery() {
        // Both the SET list and the WHERE clause read `comp_id`, so the key is bound twice.
        return "UPDATE OR ABORT `zc_form_component_info` SET `comp_id` = ?,`add_record_title` = ?,`edit_record_title` = ?,`is_stateless` = ? WHERE `comp_id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final ZCFormComponentInfoTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getAdd_record_title() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAdd_record_title());
        }
        if (entity.getEdit_record_title() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getEdit_record_title());
        }
        final int _tmp = entity.is_stateless() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // Parameter 5 feeds the WHERE clause; a null `comp_id` compares as `= NULL`, which matches
        // no row, so nothing is updated.
        if (entity.getComp_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getComp_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final ZCFormComponentInfoTable obj) {
    if (obj == null) throw new NullPointerException();
    // Arguments false and true request a writable connection inside a transaction; the null check
    // above fails before any connection is taken.
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return this.__insertAdapterOfZCFormComponentInfoTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final ZCFormComponentInfoTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      return this.__insertAdapterOfZCFormComponentInfoTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends ZCFormComponentInfoTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // The whole list is inserted in one transaction, and entries whose key already exists are
      // skipped rather than stopping the batch.
      this.__insertAdapterOfZCFormComponentInfoTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final ZCFormComponentInfoTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      this.__updateAdapterOfZCFormComponentInfoTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends ZCFormComponentInfoTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Each entity in the list is updated by its own `comp_id` within a single transaction;
      // entries with no matching row change nothing.
      this.__updateAdapterOfZCFormComponentInfoTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCFormComponentInfoTable> list) {
    // The superclass body runs inside this transaction, so its steps commit or roll back together;
    // Unit.INSTANCE satisfies the lambda's return type.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCFormComponentInfoTable obj) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  // Returns an empty list because every bound value is a String or a boolean, so no type converter
  // is required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
