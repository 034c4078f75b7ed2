/*
 * Writes ZCDesignComponentTable entities, a comp_id and its text, to the zc_design_component_info
 * table through Room. The constructor builds three statement adapters once: an ignore-on-conflict
 * insert, an abort-on-conflict insert and an update that matches on comp_id. Every public method
 * wraps its adapter call in DBUtil.performBlocking, which runs it synchronously in a non-read-only
 * transaction on the shared RoomDatabase. The insertOrUpdate overloads run the superclass logic
 * inside that transaction so its steps commit or roll back together.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCDesignComponentTable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Implements the abstract DAO; both columns are nullable text and bind NULL when the getter
 * returns null.
 */
public final class ZCDesignComponentDao_Impl extends ZCDesignComponentDao {
  private final RoomDatabase __db;

  /**
   * Serves insert and insertAll; a row that breaks a constraint is skipped without error.
   */
  private final EntityInsertAdapter<ZCDesignComponentTable> __insertAdapterOfZCDesignComponentTable;

  /**
   * Serves insertOrFail; a constraint violation throws and rolls back the transaction.
   */
  private final EntityInsertAdapter<ZCDesignComponentTable> __insertAbortAdapterOfZCDesignComponentTable;

  /**
   * Serves update and updateAll; parameter 3 repeats comp_id to locate the row.
   */
  private final EntityDeleteOrUpdateAdapter<ZCDesignComponentTable> __updateAdapterOfZCDesignComponentTable;

  public ZCDesignComponentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCDesignComponentTable = new EntityInsertAdapter<ZCDesignComponentTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_design_component_info` (`comp_id`,`text`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCDesignComponentTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getText());
        }
      }
    };
    this.__insertAbortAdapterOfZCDesignComponentTable = new EntityInsertAdapter<ZCDesignComponentTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_design_component_info` (`comp_id`,`text`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCDesignComponentTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getText());
        }
      }
    };
    this.__updateAdapterOfZCDesignComponentTable = new EntityDeleteOrUpdateAdapter<ZCDesignComponentTable>() {
      @Override
      protected String createQuery() {
        // SET and WHERE both take comp_id from the same entity, so only text can actually change;
        // a comp_id not in the table updates zero rows.
        return "UPDATE OR ABORT `zc_design_component_info` SET `comp_id` = ?,`text` = ? WHERE `comp_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCDesignComponentTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getText());
        }
        // A null comp_id binds NULL here, and comp_id = NULL matches no row.
        if (entity.getComp_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getComp_id());
        }
      }
    };
  }

  @Override
  public long insert(final ZCDesignComponentTable obj) {
    Objects.requireNonNull(obj);
    // Arguments are (database, readOnly=false, inTransaction=true); the returned long is the row
    // id the adapter reports.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> __insertAdapterOfZCDesignComponentTable.insertAndReturnId(_connection, obj));
  }

  @Override
  public long insertOrFail(final ZCDesignComponentTable obj) {
    Objects.requireNonNull(obj);
    // A duplicate comp_id raises an exception here, while insert would skip it.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> __insertAbortAdapterOfZCDesignComponentTable.insertAndReturnId(_connection, obj));
  }

  @Override
  public void insertAll(final List<? extends ZCDesignComponentTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All rows of the list are written in one transaction; an exception partway discards the
      // rows already inserted by this call.
      __insertAdapterOfZCDesignComponentTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(final ZCDesignComponentTable obj) {
    Objects.requireNonNull(obj);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the keyed UPDATE once for this entity.
      __updateAdapterOfZCDesignComponentTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends ZCDesignComponentTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Issues one UPDATE per list element inside the same transaction.
      __updateAdapterOfZCDesignComponentTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCDesignComponentTable> list) {
    // The list is passed to the superclass unchecked, and its writes share this transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCDesignComponentTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  /**
   * Empty because both columns are plain text and need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
