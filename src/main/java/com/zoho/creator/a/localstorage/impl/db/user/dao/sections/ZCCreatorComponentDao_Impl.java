/*
 * Persists ZCCreatorComponentTable entities in the zc_creator_components table via Room, keyed on
 * comp_id. The constructor prepares three write adapters that bind the same nine columns in one
 * fixed order: an ignore-on-conflict insert, an abort-on-conflict insert and an update whose tenth
 * parameter locates the row. Each public method runs through DBUtil.performBlocking as a
 * synchronous, non-read-only transaction on the shared RoomDatabase. The insertOrUpdate overloads
 * delegate to the superclass inside that transaction, so whatever it does commits or rolls back as
 * a unit. No read methods are implemented here.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCCreatorComponentTable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Implements the abstract DAO by mapping each entity getter to a numbered SQL parameter.
 */
public final class ZCCreatorComponentDao_Impl extends ZCCreatorComponentDao {
  private final RoomDatabase __db;

  /**
   * Used by insert and insertAll; a row that violates a constraint is dropped silently and the
   * rest of the batch proceeds.
   */
  private final EntityInsertAdapter<ZCCreatorComponentTable> __insertAdapterOfZCCreatorComponentTable;

  /**
   * Used by insertOrFail; a constraint violation aborts the statement and is raised as an
   * exception, rolling back the enclosing transaction.
   */
  private final EntityInsertAdapter<ZCCreatorComponentTable> __insertAbortAdapterOfZCCreatorComponentTable;

  /**
   * Used by update and updateAll; rows are found by comp_id only.
   */
  private final EntityDeleteOrUpdateAdapter<ZCCreatorComponentTable> __updateAdapterOfZCCreatorComponentTable;

  public ZCCreatorComponentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCCreatorComponentTable = new EntityInsertAdapter<ZCCreatorComponentTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `zc_creator_components` (`comp_id`,`link_name`,`display_name`,`type`,`sub_type`,`is_hidden`,`icon_type`,`icon_class`,`icon_unicode_value`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCCreatorComponentTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getLink_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLink_name());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplay_name());
        }
        // type is a non-null number and always binds as an integer.
        statement.bindLong(4, entity.getType());
        // sub_type is nullable, so a missing value is stored as NULL instead of a default number.
        if (entity.getSub_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSub_type());
        }
        // is_hidden is stored as 1 for true and 0 for false.
        final int _tmp = entity.is_hidden() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // icon_type, like type, is never null and binds directly.
        statement.bindLong(7, entity.getIcon_type());
        if (entity.getIcon_class() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIcon_class());
        }
        if (entity.getIcon_unicode_value() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIcon_unicode_value());
        }
      }
    };
    this.__insertAbortAdapterOfZCCreatorComponentTable = new EntityInsertAdapter<ZCCreatorComponentTable>() {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `zc_creator_components` (`comp_id`,`link_name`,`display_name`,`type`,`sub_type`,`is_hidden`,`icon_type`,`icon_class`,`icon_unicode_value`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCCreatorComponentTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getLink_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLink_name());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplay_name());
        }
        statement.bindLong(4, entity.getType());
        if (entity.getSub_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSub_type());
        }
        final int _tmp = entity.is_hidden() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getIcon_type());
        if (entity.getIcon_class() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIcon_class());
        }
        if (entity.getIcon_unicode_value() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIcon_unicode_value());
        }
      }
    };
    this.__updateAdapterOfZCCreatorComponentTable = new EntityDeleteOrUpdateAdapter<ZCCreatorComponentTable>() {
      @Override
      protected String createQuery() {
        // comp_id appears in both SET and WHERE with the same entity value, so an update can
        // change every other column but never the id; an entity whose comp_id is absent from the
        // table updates nothing.
        return "UPDATE OR ABORT `zc_creator_components` SET `comp_id` = ?,`link_name` = ?,`display_name` = ?,`type` = ?,`sub_type` = ?,`is_hidden` = ?,`icon_type` = ?,`icon_class` = ?,`icon_unicode_value` = ? WHERE `comp_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final ZCCreatorComponentTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getLink_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLink_name());
        }
        if (entity.getDisplay_name() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplay_name());
        }
        statement.bindLong(4, entity.getType());
        if (entity.getSub_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSub_type());
        }
        final int _tmp = entity.is_hidden() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getIcon_type());
        if (entity.getIcon_class() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIcon_class());
        }
        if (entity.getIcon_unicode_value() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIcon_unicode_value());
        }
        // Parameter 10 is the WHERE key; a null comp_id binds NULL, which matches no row.
        if (entity.getComp_id() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getComp_id());
        }
      }
    };
  }

  @Override
  public long insert(final ZCCreatorComponentTable obj) {
    Objects.requireNonNull(obj);
    // Arguments are (database, readOnly=false, inTransaction=true); the result is the row id the
    // adapter reports after the insert.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> __insertAdapterOfZCCreatorComponentTable.insertAndReturnId(_connection, obj));
  }

  @Override
  public long insertOrFail(final ZCCreatorComponentTable obj) {
    Objects.requireNonNull(obj);
    // Differs from insert only in conflict handling: a duplicate comp_id throws here instead of
    // being skipped.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> __insertAbortAdapterOfZCCreatorComponentTable.insertAndReturnId(_connection, obj));
  }

  @Override
  public void insertAll(final List<? extends ZCCreatorComponentTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole batch shares one transaction, so an exception during any row discards all rows
      // inserted by this call.
      __insertAdapterOfZCCreatorComponentTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(final ZCCreatorComponentTable obj) {
    Objects.requireNonNull(obj);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the comp_id-keyed UPDATE once for this entity.
      __updateAdapterOfZCCreatorComponentTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends ZCCreatorComponentTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Issues one UPDATE per element inside the same transaction.
      __updateAdapterOfZCCreatorComponentTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ZCCreatorComponentTable> list) {
    // Unlike the other writes, no null check is made before handing the list to the superclass.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ZCCreatorComponentTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  /**
   * Empty because every column is plain text or integer, so Room needs no type converters for this
   * DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
