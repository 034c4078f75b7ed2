/*
 * Keeps the zc_applications table in SQLite and reads it back, using Room's connection and
 * statement API. Writes go through three statement adapters built once in the constructor, and all
 * three bind the same 24 columns in one fixed order. Each public method runs its SQL through
 * DBUtil.performBlocking, with the read-only and transaction flags chosen per call. The full-row
 * reads make two passes over one statement. The first pass collects application and workspace ids,
 * two private helpers batch-load environment rows and workspace names for those ids, and the
 * second pass builds AppTableWithOtherInfo objects from each row and the loaded maps.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCAppTable;
import com.zoho.creator.a.localstorage.impl.db.user.model.AppTableWithOtherInfo;
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal;
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCAppLinkNamePair;
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCAppMinimal;
import com.zoho.creator.a.localstorage.impl.db.utils.converters.CommonConverters;
import com.zoho.creator.framework.model.ZCEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Each method here blocks its caller until its SQL has run on a connection obtained from the
 * database. The three adapters and the converter instance are created once per DAO and shared by
 * every call, so they hold no per-call state beyond the statement they are handed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCAppDao_Impl extends ZCAppDao {
  // Database handle passed to every DBUtil.performBlocking call. That call supplies the connection
  // each lambda prepares its statements on, and it opens a transaction when the third argument is
  // true.
  private final RoomDatabase __db;

  // Insert adapter that uses the IGNORE conflict clause. Used by insert and insertAll: a row that
  // breaks a uniqueness or other constraint is silently skipped, and the existing row keeps its
  // old values.
  private final EntityInsertAdapter<ZCAppTable> __insertAdapterOfZCAppTable;

  // Insert adapter that uses the ABORT conflict clause. Only insertOrFail uses it, so a
  // conflicting row makes SQLite fail the statement with a constraint error instead of skipping
  // it.
  private final EntityInsertAdapter<ZCAppTable> __insertAdapterOfZCAppTable_1;

  // Update adapter that rewrites every column of the row whose application_id equals the entity's
  // own id. Used by update and updateAll.
  private final EntityDeleteOrUpdateAdapter<ZCAppTable> __updateAdapterOfZCAppTable;

  // Converter shared by the binding code and the read code. Dates go out through dateToTimestamp
  // and come back through fromTimestamp, and environments go out through zcEnvironmentToString and
  // come back through stringToZCEnvironment. Each pair must stay inverse or cached rows will not
  // survive a round trip.
  private final CommonConverters __commonConverters = new CommonConverters();

  // Only builds the adapter objects, which hold SQL text and binding logic. Nothing touches the
  // database until a public method runs.
  public ZCAppDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppTable = new EntityInsertAdapter<ZCAppTable>() {
      @Override
      protected @NonNull String createQuery() {
        // The column list fixes the meaning of placeholders 1 to 24. bind below must use exactly
        // this order, so a column added here needs a matching bind call at the same position.
        return "INSERT OR IGNORE INTO `zc_applications` (`application_id`,`workspace_id`,`link_name`,`display_name`,`category`,`is_editable`,`is_owner`,`icon_type`,`icon_text`,`logo_preference`,`icon_foreground_color`,`icon_background_color`,`creation_date`,`shared_group_name`,`date_format`,`timezone`,`created_by`,`current_environment`,`sequence_number`,`app_type`,`row_data_updated_time`,`zc_mobile_app_type`,`zc_mobile_app_status`,`is_app_menu_enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppTable entity) {
        // Nullable text fields are bound as SQL NULL when absent and as text otherwise. For
        // example, an entity with applicationId "a1" and workSpaceId null gets "a1" at position 1
        // and NULL at position 2.
        if (entity.getApplicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApplicationId());
        }
        if (entity.getWorkSpaceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkSpaceId());
        }
        if (entity.getLinkName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLinkName());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplayName());
        }
        // Primitive int fields such as category, icon type and logo preference cannot be null, so
        // they are bound directly without a null check.
        statement.bindLong(5, entity.getCategory());
        // Booleans are stored as 1 for true and 0 for false. The read methods map any nonzero
        // value back to true, so a stored 2 would also read as true.
        final int _tmp = entity.isEditable() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isOwner() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getIconType());
        if (entity.getIconText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIconText());
        }
        statement.bindLong(10, entity.getLogoPref());
        if (entity.getIconForegroundColor() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getIconForegroundColor());
        }
        if (entity.getIconBgColor() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getIconBgColor());
        }
        // The creation date is stored as the long that dateToTimestamp returns. When the converter
        // returns null, for example for a missing date, the column is written as NULL.
        final Long _tmp_2 = __commonConverters.dateToTimestamp(entity.getCreationDate());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_2);
        }
        if (entity.getSharedGroupName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getSharedGroupName());
        }
        if (entity.getDateFormat() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDateFormat());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getTimeZone());
        }
        if (entity.getCreatedBy() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCreatedBy());
        }
        // The environment is stored as text from zcEnvironmentToString, and a null result becomes
        // NULL. The readers and the environment helper decode this with stringToZCEnvironment.
        final String _tmp_3 = __commonConverters.zcEnvironmentToString(entity.getCurrentEnvironment());
        if (_tmp_3 == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmp_3);
        }
        statement.bindLong(19, entity.getSequenceNumber());
        // appType is the one nullable Integer among the numeric fields. A null value is kept as
        // NULL so it reads back as null instead of 0.
        if (entity.getAppType() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getAppType());
        }
        // row_data_updated_time is bound as a full long. getAppIdsForC5, getAppIdsForC6 and
        // deleteApp later compare it against a cached timestamp.
        statement.bindLong(21, entity.getRowDataUpdatedTime());
        statement.bindLong(22, entity.getZcMobileAppType());
        statement.bindLong(23, entity.getZcMobileAppStatus());
        final int _tmp_4 = entity.isAppMenuEnabled() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
      }
    };
    this.__insertAdapterOfZCAppTable_1 = new EntityInsertAdapter<ZCAppTable>() {
      @Override
      protected @NonNull String createQuery() {
        // Same statement as the IGNORE adapter except for the conflict clause. Here a conflicting
        // insert raises an error, and with the transaction opened by insertOrFail the failed write
        // is rolled back.
        return "INSERT OR ABORT INTO `zc_applications` (`application_id`,`workspace_id`,`link_name`,`display_name`,`category`,`is_editable`,`is_owner`,`icon_type`,`icon_text`,`logo_preference`,`icon_foreground_color`,`icon_background_color`,`creation_date`,`shared_group_name`,`date_format`,`timezone`,`created_by`,`current_environment`,`sequence_number`,`app_type`,`row_data_updated_time`,`zc_mobile_app_type`,`zc_mobile_app_status`,`is_app_menu_enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The binding is identical to the IGNORE adapter, position by position. Any column change
      // must be made in both adapters and in the update adapter so the three stay aligned.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppTable entity) {
        if (entity.getApplicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApplicationId());
        }
        if (entity.getWorkSpaceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkSpaceId());
        }
        if (entity.getLinkName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLinkName());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplayName());
        }
        statement.bindLong(5, entity.getCategory());
        final int _tmp = entity.isEditable() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isOwner() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getIconType());
        if (entity.getIconText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIconText());
        }
        statement.bindLong(10, entity.getLogoPref());
        if (entity.getIconForegroundColor() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getIconForegroundColor());
        }
        if (entity.getIconBgColor() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getIconBgColor());
        }
        final Long _tmp_2 = __commonConverters.dateToTimestamp(entity.getCreationDate());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_2);
        }
        if (entity.getSharedGroupName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getSharedGroupName());
        }
        if (entity.getDateFormat() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDateFormat());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getTimeZone());
        }
        if (entity.getCreatedBy() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCreatedBy());
        }
        final String _tmp_3 = __commonConverters.zcEnvironmentToString(entity.getCurrentEnvironment());
        if (_tmp_3 == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmp_3);
        }
        statement.bindLong(19, entity.getSequenceNumber());
        if (entity.getAppType() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getAppType());
        }
        statement.bindLong(21, entity.getRowDataUpdatedTime());
        statement.bindLong(22, entity.getZcMobileAppType());
        statement.bindLong(23, entity.getZcMobileAppStatus());
        final int _tmp_4 = entity.isAppMenuEnabled() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
      }
    };
    this.__updateAdapterOfZCAppTable = new EntityDeleteOrUpdateAdapter<ZCAppTable>() {
      @Override
      protected @NonNull String createQuery() {
        // The SET list binds positions 1 to 24 in the insert column order, and the WHERE clause
        // takes position 25.
        return "UPDATE OR ABORT `zc_applications` SET `application_id` = ?,`workspace_id` = ?,`link_name` = ?,`display_name` = ?,`category` = ?,`is_editable` = ?,`is_owner` = ?,`icon_type` = ?,`icon_text` = ?,`logo_preference` = ?,`icon_foreground_color` = ?,`icon_background_color` = ?,`creation_date` = ?,`shared_group_name` = ?,`date_format` = ?,`timezone` = ?,`created_by` = ?,`current_environment` = ?,`sequence_number` = ?,`app_type` = ?,`row_data_updated_time` = ?,`zc_mobile_app_type` = ?,`zc_mobile_app_status` = ?,`is_app_menu_enabled` = ? WHERE `application_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppTable entity) {
        // Positions 1 to 24 are bound exactly as in the insert adapters.
        if (entity.getApplicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApplicationId());
        }
        if (entity.getWorkSpaceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkSpaceId());
        }
        if (entity.getLinkName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLinkName());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplayName());
        }
        statement.bindLong(5, entity.getCategory());
        final int _tmp = entity.isEditable() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isOwner() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getIconType());
        if (entity.getIconText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getIconText());
        }
        statement.bindLong(10, entity.getLogoPref());
        if (entity.getIconForegroundColor() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getIconForegroundColor());
        }
        if (entity.getIconBgColor() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getIconBgColor());
        }
        final Long _tmp_2 = __commonConverters.dateToTimestamp(entity.getCreationDate());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_2);
        }
        if (entity.getSharedGroupName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getSharedGroupName());
        }
        if (entity.getDateFormat() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDateFormat());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getTimeZone());
        }
        if (entity.getCreatedBy() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCreatedBy());
        }
        final String _tmp_3 = __commonConverters.zcEnvironmentToString(entity.getCurrentEnvironment());
        if (_tmp_3 == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, _tmp_3);
        }
        statement.bindLong(19, entity.getSequenceNumber());
        if (entity.getAppType() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getAppType());
        }
        statement.bindLong(21, entity.getRowDataUpdatedTime());
        statement.bindLong(22, entity.getZcMobileAppType());
        statement.bindLong(23, entity.getZcMobileAppStatus());
        final int _tmp_4 = entity.isAppMenuEnabled() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        // Position 25 takes the same getApplicationId value that was written into the SET list.
        // The statement therefore finds a row only by the entity's current id, so it cannot move a
        // row to a new id, and an entity whose id has no row changes nothing.
        if (entity.getApplicationId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getApplicationId());
        }
      }
    };
  }

  // An explicit null check throws before any connection is taken. The flags false, true ask for a
  // writable connection inside a transaction, and the id returned by the adapter is passed
  // straight back to the caller.
  @Override
  public long insert(@NonNull final ZCAppTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppTable.insertAndReturnId(_connection, obj);
    });
  }

  // Same path as insert but through the ABORT adapter. A constraint conflict therefore surfaces as
  // an exception from this call instead of being skipped.
  @Override
  public long insertOrFail(@NonNull final ZCAppTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppTable_1.insertAndReturnId(_connection, obj);
    });
  }

  // The whole list is written inside one transaction through the IGNORE adapter. Rows that
  // conflict are skipped one by one while the rest are stored, and an empty list writes nothing.
  @Override
  public void insertAll(@NonNull final List<? extends ZCAppTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfZCAppTable.insert(_connection, objList);
      return null;
    });
  }

  // Runs the update adapter once inside a write transaction. The count of changed rows that handle
  // produces is discarded, so a missing row ends without an error.
  @Override
  public void update(@NonNull final ZCAppTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCAppTable.handle(_connection, obj);
      return null;
    });
  }

  // handleMultiple runs the update statement for each entity in the list within the single
  // transaction opened here, so either all of the updates are committed together or none are.
  @Override
  public void updateAll(@NonNull final List<? extends ZCAppTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCAppTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  // The parent class's insertOrUpdate runs inside the write transaction opened here, so whatever
  // inserts and updates it issues are committed together. The lambda returns Unit.INSTANCE only
  // because performBlocking needs a result value.
  @Override
  public void insertOrUpdate(@NonNull final List<? extends ZCAppTable> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  // Single-entity counterpart of the list overload. The parent logic runs within one write
  // transaction opened by this wrapper.
  @Override
  public void insertOrUpdate(@NonNull final ZCAppTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  // The inner join drops applications whose workspace_id has no row in workspaces. Only
  // applications in workspaces with is_c6_workspace '0' and with zc_mobile_app_type '1' are
  // counted, and count(*) > 0 turns the total into 1 or 0.
  @Override
  public boolean isApplicationExistsForAppListForC5Internal() {
    final String _sql = "SELECT count(*) > 0 FROM zc_applications INNER JOIN workspaces as ws ON ws.id=workspace_id WHERE ws.is_c6_workspace='0' AND zc_mobile_app_type='1'";
    // Read-only, without a transaction, because a single aggregate statement needs no consistent
    // view across several queries.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final boolean _result;
        // An aggregate without GROUP BY always returns one row. The false branch only covers the
        // case where stepping yields nothing.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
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

  // Same yes or no count as the C5 variant, but without the workspace join. Applications whose
  // workspace row is missing or marked otherwise still count here.
  @Override
  public boolean isApplicationExistsForAppListInternal() {
    final String _sql = "SELECT count(*) > 0 FROM zc_applications WHERE zc_mobile_app_type='1'";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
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

  // Returns false when no row matches, so an unknown appId reads the same as a disabled menu.
  @Override
  public boolean isAppMenuFeatureEnabled(@NonNull final String appId) {
    final String _sql = "SELECT is_app_menu_enabled FROM zc_applications WHERE application_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL cannot match any row, because application_id = NULL is never true in SQL. A
        // null id therefore also yields false.
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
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

  // Lists every application whose workspace row exists with is_c6_workspace '0' and whose
  // zc_mobile_app_type is '1', ordered by sequence_number. Each entry carries its accessible
  // environments and its workspace id and name.
  @Override
  public List<AppTableWithOtherInfo> getApplicationListForC5Internal() {
    final String _sql = "SELECT zc_applications.* from zc_applications INNER JOIN workspaces as ws ON ws.id=workspace_id WHERE ws.is_c6_workspace='0' AND zc_mobile_app_type='1' ORDER BY sequence_number";
    // Read-only but inside a transaction, so the main query and the two relation queries see the
    // same data. Without it, a write between the passes could leave an application paired with
    // stale environment rows.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
        // fails fast if the table no longer has one of these columns.
        final int _cursorIndexOfApplicationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "application_id");
        final int _cursorIndexOfWorkSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_id");
        final int _cursorIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfIsEditable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_editable");
        final int _cursorIndexOfIsOwner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_owner");
        final int _cursorIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _cursorIndexOfIconText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_text");
        final int _cursorIndexOfLogoPref = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_background_color");
        final int _cursorIndexOfCreationDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "creation_date");
        final int _cursorIndexOfSharedGroupName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shared_group_name");
        final int _cursorIndexOfDateFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date_format");
        final int _cursorIndexOfTimeZone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timezone");
        final int _cursorIndexOfCreatedBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_by");
        final int _cursorIndexOfCurrentEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "current_environment");
        final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _cursorIndexOfAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_status");
        final int _cursorIndexOfIsAppMenuEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_app_menu_enabled");
        // Relation maps keyed by application id and by workspace id. The first pass fills in the
        // keys, the helper methods fill in the values, and the second pass reads those values
        // back.
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionenvironmentList = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionworkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // The first pass only gathers keys, so that each relation needs one IN query instead of
        // one query per application row.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_cursorIndexOfApplicationId);
          }
          // Each application id gets an empty list before the fetch. An application with no
          // environment rows then ends up with an empty list instead of null, and a repeated id
          // keeps its first list.
          if (_tmpKey != null) {
            if (!_collectionenvironmentList.containsKey(_tmpKey)) {
              _collectionenvironmentList.put(_tmpKey, new ArrayList<AccessibleEnvironmentsTable>());
            }
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          if (_tmpKey_1 != null) {
            // The workspace id is recorded with a null placeholder. The workspace helper replaces
            // it with a WorkSpaceMinimal when the workspace row exists, and otherwise it stays
            // null.
            _collectionworkSpace.put(_tmpKey_1, null);
          }
        }
        // reset rewinds the prepared statement to before its first row, keeping its bindings, so
        // the second loop walks the same result rows again.
        _stmt.reset();
        // Both relation fetches must run after the first pass and before the second, since the
        // second pass only looks values up in these maps.
        __fetchRelationshipaccessibleAppEnvironmentsAscomZohoCreatorALocalstorageImplDbUserEntitiesAccessibleEnvironmentsTable(_connection, _collectionenvironmentList);
        __fetchRelationshipworkspacesAscomZohoCreatorALocalstorageImplDbUserModelWorkSpaceMinimal(_connection, _collectionworkSpace);
        final List<AppTableWithOtherInfo> _result = new ArrayList<AppTableWithOtherInfo>();
        // The second pass builds one AppTableWithOtherInfo per row, in the sequence_number order
        // of the query.
        while (_stmt.step()) {
          final AppTableWithOtherInfo _item;
          final String _tmpApplicationId;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _stmt.getText(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_stmt.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _stmt.getText(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          // Integer columns are read as long and cast to int. A stored value outside the int range
          // keeps only its low 32 bits.
          _tmpCategory = (int) (_stmt.getLong(_cursorIndexOfCategory));
          final boolean _tmpIsEditable;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsEditable));
          _tmpIsEditable = _tmp != 0;
          final boolean _tmpIsOwner;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsOwner));
          _tmpIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = (int) (_stmt.getLong(_cursorIndexOfIconType));
          final String _tmpIconText;
          if (_stmt.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _stmt.getText(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = (int) (_stmt.getLong(_cursorIndexOfLogoPref));
          final String _tmpIconForegroundColor;
          if (_stmt.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _stmt.getText(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_stmt.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _stmt.getText(_cursorIndexOfIconBgColor);
          }
          final Long _tmp_2;
          if (_stmt.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getLong(_cursorIndexOfCreationDate);
          }
          final Date _tmpCreationDate;
          // The nullable Long read above goes to fromTimestamp, which turns the stored number, or
          // the absent value, back into the entity's Date.
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_stmt.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _stmt.getText(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_stmt.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _stmt.getText(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_stmt.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _stmt.getText(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_stmt.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _stmt.getText(_cursorIndexOfCreatedBy);
          }
          final String _tmp_3;
          if (_stmt.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfCurrentEnvironment);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
          // The constructor takes the first 19 column values in this exact order. The remaining
          // five columns are applied through setters just after it.
          final ZCAppTable _tmpApplication = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpIsEditable,_tmpIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_stmt.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = (int) (_stmt.getLong(_cursorIndexOfAppType));
          }
          _tmpApplication.setAppType(_tmpAppType);
          // row_data_updated_time is read as a full long, with no cast, so it keeps the exact
          // value that was stored by the insert or update adapter.
          _tmpApplication.setRowDataUpdatedTime(_stmt.getLong(_cursorIndexOfRowDataUpdatedTime));
          _tmpApplication.setZcMobileAppType((int) (_stmt.getLong(_cursorIndexOfZcMobileAppType)));
          _tmpApplication.setZcMobileAppStatus((int) (_stmt.getLong(_cursorIndexOfZcMobileAppStatus)));
          final boolean _tmp_4;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfIsAppMenuEnabled));
          _tmp_4 = _tmp_5 != 0;
          // is_app_menu_enabled is decoded the same way as the other flags: any nonzero stored
          // value becomes true.
          _tmpApplication.setAppMenuEnabled(_tmp_4);
          final ArrayList<AccessibleEnvironmentsTable> _tmpEnvironmentListCollection;
          final String _tmpKey_2;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_cursorIndexOfApplicationId);
          }
          // A non-null application id always finds the list seeded in the first pass. A null id
          // has no map entry, so it gets a fresh empty list instead.
          if (_tmpKey_2 != null) {
            _tmpEnvironmentListCollection = _collectionenvironmentList.get(_tmpKey_2);
          } else {
            _tmpEnvironmentListCollection = new ArrayList<AccessibleEnvironmentsTable>();
          }
          final WorkSpaceMinimal _tmpWorkSpaceCollection;
          final String _tmpKey_3;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_3 = null;
          } else {
            _tmpKey_3 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          // The lookup yields the WorkSpaceMinimal loaded by the helper. It stays null when the
          // workspace id is null or when no workspaces row had that id.
          if (_tmpKey_3 != null) {
            _tmpWorkSpaceCollection = _collectionworkSpace.get(_tmpKey_3);
          } else {
            _tmpWorkSpaceCollection = null;
          }
          // Each item holds the application entity, its environment list and its workspace,
          // whichever of those the relation fetches managed to fill.
          _item = new AppTableWithOtherInfo(_tmpApplication,_tmpEnvironmentListCollection,_tmpWorkSpaceCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists the applications of one workspace that have zc_mobile_app_type '1', ordered by
  // sequence_number. There is no join here, so an application whose workspace row is missing is
  // still returned, with a null workspace.
  @Override
  public List<AppTableWithOtherInfo> getApplicationListInternal(@NonNull final String workSpaceId) {
    final String _sql = "SELECT * from zc_applications WHERE workspace_id=? AND zc_mobile_app_type='1' ORDER BY sequence_number";
    // Uses a read-only transaction, like the other full-row reads, so the two passes and the
    // relation fetches see one consistent state.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null workspaceId binds NULL, which matches no row, so the method returns an empty
        // list.
        if (workSpaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workSpaceId);
        }
        // Columns are looked up by name, so the query's SELECT * must keep producing these names.
        // The order in which the table declares them does not matter.
        final int _cursorIndexOfApplicationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "application_id");
        final int _cursorIndexOfWorkSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_id");
        final int _cursorIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfIsEditable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_editable");
        final int _cursorIndexOfIsOwner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_owner");
        final int _cursorIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _cursorIndexOfIconText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_text");
        final int _cursorIndexOfLogoPref = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_background_color");
        final int _cursorIndexOfCreationDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "creation_date");
        final int _cursorIndexOfSharedGroupName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shared_group_name");
        final int _cursorIndexOfDateFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date_format");
        final int _cursorIndexOfTimeZone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timezone");
        final int _cursorIndexOfCreatedBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_by");
        final int _cursorIndexOfCurrentEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "current_environment");
        final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _cursorIndexOfAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_status");
        final int _cursorIndexOfIsAppMenuEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_app_menu_enabled");
        // The same two maps as in the C5 list. Here every collected workspace key is the one bound
        // id, so the workspace fetch reads at most one row.
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionenvironmentList = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionworkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // The first pass records each application id once for the environment fetch, plus the
        // single workspace id the rows share.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_cursorIndexOfApplicationId);
          }
          if (_tmpKey != null) {
            if (!_collectionenvironmentList.containsKey(_tmpKey)) {
              _collectionenvironmentList.put(_tmpKey, new ArrayList<AccessibleEnvironmentsTable>());
            }
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          if (_tmpKey_1 != null) {
            _collectionworkSpace.put(_tmpKey_1, null);
          }
        }
        // The statement is rewound, with its binding kept, before the relation helpers run and the
        // rows are walked again.
        _stmt.reset();
        __fetchRelationshipaccessibleAppEnvironmentsAscomZohoCreatorALocalstorageImplDbUserEntitiesAccessibleEnvironmentsTable(_connection, _collectionenvironmentList);
        __fetchRelationshipworkspacesAscomZohoCreatorALocalstorageImplDbUserModelWorkSpaceMinimal(_connection, _collectionworkSpace);
        final List<AppTableWithOtherInfo> _result = new ArrayList<AppTableWithOtherInfo>();
        // The second pass decodes every column the same way as the C5 list does, then attaches the
        // relations looked up by id.
        while (_stmt.step()) {
          final AppTableWithOtherInfo _item;
          final String _tmpApplicationId;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _stmt.getText(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_stmt.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _stmt.getText(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          // Casts from long to int here follow the same rule as the C5 list: values beyond the int
          // range are truncated.
          _tmpCategory = (int) (_stmt.getLong(_cursorIndexOfCategory));
          final boolean _tmpIsEditable;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsEditable));
          _tmpIsEditable = _tmp != 0;
          final boolean _tmpIsOwner;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsOwner));
          _tmpIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = (int) (_stmt.getLong(_cursorIndexOfIconType));
          final String _tmpIconText;
          if (_stmt.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _stmt.getText(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = (int) (_stmt.getLong(_cursorIndexOfLogoPref));
          final String _tmpIconForegroundColor;
          if (_stmt.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _stmt.getText(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_stmt.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _stmt.getText(_cursorIndexOfIconBgColor);
          }
          final Long _tmp_2;
          if (_stmt.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getLong(_cursorIndexOfCreationDate);
          }
          final Date _tmpCreationDate;
          // fromTimestamp receives the stored Long, or null when the column is NULL.
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_stmt.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _stmt.getText(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_stmt.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _stmt.getText(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_stmt.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _stmt.getText(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_stmt.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _stmt.getText(_cursorIndexOfCreatedBy);
          }
          final String _tmp_3;
          if (_stmt.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfCurrentEnvironment);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          // The stored environment text is decoded with the converter that the adapters used to
          // encode it.
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
          // The 19 constructor arguments must follow the entity constructor's parameter order. The
          // five later columns are applied through setters just after it.
          final ZCAppTable _tmpApplication = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpIsEditable,_tmpIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_stmt.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = (int) (_stmt.getLong(_cursorIndexOfAppType));
          }
          _tmpApplication.setAppType(_tmpAppType);
          _tmpApplication.setRowDataUpdatedTime(_stmt.getLong(_cursorIndexOfRowDataUpdatedTime));
          _tmpApplication.setZcMobileAppType((int) (_stmt.getLong(_cursorIndexOfZcMobileAppType)));
          _tmpApplication.setZcMobileAppStatus((int) (_stmt.getLong(_cursorIndexOfZcMobileAppStatus)));
          final boolean _tmp_4;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfIsAppMenuEnabled));
          _tmp_4 = _tmp_5 != 0;
          // Nonzero means enabled, matching the 1 or 0 written by the adapters.
          _tmpApplication.setAppMenuEnabled(_tmp_4);
          final ArrayList<AccessibleEnvironmentsTable> _tmpEnvironmentListCollection;
          final String _tmpKey_2;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_cursorIndexOfApplicationId);
          }
          // The seeded list from the first pass is reused here, and it already holds any
          // environment rows loaded for this id.
          if (_tmpKey_2 != null) {
            _tmpEnvironmentListCollection = _collectionenvironmentList.get(_tmpKey_2);
          } else {
            _tmpEnvironmentListCollection = new ArrayList<AccessibleEnvironmentsTable>();
          }
          final WorkSpaceMinimal _tmpWorkSpaceCollection;
          final String _tmpKey_3;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_3 = null;
          } else {
            _tmpKey_3 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          // The workspace entry stays null when the workspaces table has no row with this id.
          if (_tmpKey_3 != null) {
            _tmpWorkSpaceCollection = _collectionworkSpace.get(_tmpKey_3);
          } else {
            _tmpWorkSpaceCollection = null;
          }
          // Items are appended in query order, so the list keeps the sequence_number ordering.
          _item = new AppTableWithOtherInfo(_tmpApplication,_tmpEnvironmentListCollection,_tmpWorkSpaceCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Loads one application by id with its environments and workspace, or returns null when no row
  // matches.
  @Override
  public AppTableWithOtherInfo getApplication(@NonNull final String applicationId) {
    final String _sql = "SELECT * FROM zc_applications WHERE application_id=?";
    // A read-only transaction is used even for a single row, because two further queries load its
    // relations.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null applicationId binds NULL, which matches nothing, so the result is null.
        if (applicationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, applicationId);
        }
        final int _cursorIndexOfApplicationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "application_id");
        final int _cursorIndexOfWorkSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_id");
        final int _cursorIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfIsEditable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_editable");
        final int _cursorIndexOfIsOwner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_owner");
        final int _cursorIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _cursorIndexOfIconText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_text");
        final int _cursorIndexOfLogoPref = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_background_color");
        final int _cursorIndexOfCreationDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "creation_date");
        final int _cursorIndexOfSharedGroupName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shared_group_name");
        final int _cursorIndexOfDateFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date_format");
        final int _cursorIndexOfTimeZone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timezone");
        final int _cursorIndexOfCreatedBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_by");
        final int _cursorIndexOfCurrentEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "current_environment");
        final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _cursorIndexOfAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_status");
        final int _cursorIndexOfIsAppMenuEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_app_menu_enabled");
        // Even for a single application, the relations go through the same maps and batch helpers
        // as the list queries.
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionenvironmentList = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionworkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // The first pass steps through every matching row, not only the first, before the
        // statement is reset.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_cursorIndexOfApplicationId);
          }
          if (_tmpKey != null) {
            if (!_collectionenvironmentList.containsKey(_tmpKey)) {
              _collectionenvironmentList.put(_tmpKey, new ArrayList<AccessibleEnvironmentsTable>());
            }
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          if (_tmpKey_1 != null) {
            _collectionworkSpace.put(_tmpKey_1, null);
          }
        }
        // The rewind is needed because the first pass consumed the rows, and the result is built
        // from a fresh step.
        _stmt.reset();
        __fetchRelationshipaccessibleAppEnvironmentsAscomZohoCreatorALocalstorageImplDbUserEntitiesAccessibleEnvironmentsTable(_connection, _collectionenvironmentList);
        __fetchRelationshipworkspacesAscomZohoCreatorALocalstorageImplDbUserModelWorkSpaceMinimal(_connection, _collectionworkSpace);
        final AppTableWithOtherInfo _result;
        // Only the first row after the rewind becomes the result. If the query returns nothing,
        // the method returns null.
        if (_stmt.step()) {
          final ZCAppTable _tmpApplication;
          final String _tmpApplicationId;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _stmt.getText(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_stmt.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _stmt.getText(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          // Same decoding as in the list methods: integer columns are cast from long and flags are
          // compared against zero.
          _tmpCategory = (int) (_stmt.getLong(_cursorIndexOfCategory));
          final boolean _tmpIsEditable;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsEditable));
          _tmpIsEditable = _tmp != 0;
          final boolean _tmpIsOwner;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsOwner));
          _tmpIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = (int) (_stmt.getLong(_cursorIndexOfIconType));
          final String _tmpIconText;
          if (_stmt.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _stmt.getText(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = (int) (_stmt.getLong(_cursorIndexOfLogoPref));
          final String _tmpIconForegroundColor;
          if (_stmt.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _stmt.getText(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_stmt.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _stmt.getText(_cursorIndexOfIconBgColor);
          }
          final Long _tmp_2;
          if (_stmt.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getLong(_cursorIndexOfCreationDate);
          }
          final Date _tmpCreationDate;
          // The creation date goes through fromTimestamp, which reverses dateToTimestamp from the
          // adapters.
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_stmt.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _stmt.getText(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_stmt.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _stmt.getText(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_stmt.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _stmt.getText(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_stmt.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _stmt.getText(_cursorIndexOfCreatedBy);
          }
          final String _tmp_3;
          if (_stmt.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfCurrentEnvironment);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
          // The entity is assembled from the 19 constructor columns first, and the five later
          // columns are applied afterwards.
          _tmpApplication = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpIsEditable,_tmpIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_stmt.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = (int) (_stmt.getLong(_cursorIndexOfAppType));
          }
          _tmpApplication.setAppType(_tmpAppType);
          _tmpApplication.setRowDataUpdatedTime(_stmt.getLong(_cursorIndexOfRowDataUpdatedTime));
          _tmpApplication.setZcMobileAppType((int) (_stmt.getLong(_cursorIndexOfZcMobileAppType)));
          _tmpApplication.setZcMobileAppStatus((int) (_stmt.getLong(_cursorIndexOfZcMobileAppStatus)));
          final boolean _tmp_4;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfIsAppMenuEnabled));
          _tmp_4 = _tmp_5 != 0;
          _tmpApplication.setAppMenuEnabled(_tmp_4);
          final ArrayList<AccessibleEnvironmentsTable> _tmpEnvironmentListCollection;
          final String _tmpKey_2;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_cursorIndexOfApplicationId);
          }
          // For a non-null id, the list seeded in the first pass is picked up, holding any
          // environments that were loaded.
          if (_tmpKey_2 != null) {
            _tmpEnvironmentListCollection = _collectionenvironmentList.get(_tmpKey_2);
          } else {
            _tmpEnvironmentListCollection = new ArrayList<AccessibleEnvironmentsTable>();
          }
          final WorkSpaceMinimal _tmpWorkSpaceCollection;
          final String _tmpKey_3;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_3 = null;
          } else {
            _tmpKey_3 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          if (_tmpKey_3 != null) {
            _tmpWorkSpaceCollection = _collectionworkSpace.get(_tmpKey_3);
          } else {
            _tmpWorkSpaceCollection = null;
          }
          // The result joins the entity with its environment list and its workspace, the latter
          // possibly null.
          _result = new AppTableWithOtherInfo(_tmpApplication,_tmpEnvironmentListCollection,_tmpWorkSpaceCollection);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Resolves an application by its workspace's name and its own link name. The join drops
  // applications whose workspace row is missing.
  @Override
  public AppTableWithOtherInfo getApplication(@NonNull final String workspaceName,
      @NonNull final String appLinkName) {
    // There is no ORDER BY, so if the name pair matches several rows, which one comes first is up
    // to SQLite.
    final String _sql = "SELECT za.* FROM zc_applications as za INNER JOIN workspaces as ws ON ws.id=za.workspace_id WHERE ws.name=? AND za.link_name=?";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The two placeholders are bound in SQL order: position 1 for ws.name and position 2 for
        // za.link_name.
        if (workspaceName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workspaceName);
        }
        _argIndex = 2;
        if (appLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appLinkName);
        }
        // Columns come from za.*, so only zc_applications columns are present and no workspaces
        // column can shadow a name here.
        final int _cursorIndexOfApplicationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "application_id");
        final int _cursorIndexOfWorkSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_id");
        final int _cursorIndexOfLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "link_name");
        final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfIsEditable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_editable");
        final int _cursorIndexOfIsOwner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_owner");
        final int _cursorIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_type");
        final int _cursorIndexOfIconText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_text");
        final int _cursorIndexOfLogoPref = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_background_color");
        final int _cursorIndexOfCreationDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "creation_date");
        final int _cursorIndexOfSharedGroupName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shared_group_name");
        final int _cursorIndexOfDateFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date_format");
        final int _cursorIndexOfTimeZone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timezone");
        final int _cursorIndexOfCreatedBy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_by");
        final int _cursorIndexOfCurrentEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "current_environment");
        final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _cursorIndexOfAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zc_mobile_app_status");
        final int _cursorIndexOfIsAppMenuEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_app_menu_enabled");
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionenvironmentList = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionworkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // The first pass collects relation keys for every matching row, although only one row is
        // returned.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_cursorIndexOfApplicationId);
          }
          if (_tmpKey != null) {
            if (!_collectionenvironmentList.containsKey(_tmpKey)) {
              _collectionenvironmentList.put(_tmpKey, new ArrayList<AccessibleEnvironmentsTable>());
            }
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          if (_tmpKey_1 != null) {
            _collectionworkSpace.put(_tmpKey_1, null);
          }
        }
        // The statement is rewound so the result can be read from the first row again after the
        // relations are loaded.
        _stmt.reset();
        __fetchRelationshipaccessibleAppEnvironmentsAscomZohoCreatorALocalstorageImplDbUserEntitiesAccessibleEnvironmentsTable(_connection, _collectionenvironmentList);
        __fetchRelationshipworkspacesAscomZohoCreatorALocalstorageImplDbUserModelWorkSpaceMinimal(_connection, _collectionworkSpace);
        final AppTableWithOtherInfo _result;
        // The first row after the rewind becomes the result, and null is returned when there is no
        // match.
        if (_stmt.step()) {
          final ZCAppTable _tmpApplication;
          final String _tmpApplicationId;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _stmt.getText(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_stmt.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _stmt.getText(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          // Integer and flag columns are decoded the same way as in the other full-row reads.
          _tmpCategory = (int) (_stmt.getLong(_cursorIndexOfCategory));
          final boolean _tmpIsEditable;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsEditable));
          _tmpIsEditable = _tmp != 0;
          final boolean _tmpIsOwner;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsOwner));
          _tmpIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = (int) (_stmt.getLong(_cursorIndexOfIconType));
          final String _tmpIconText;
          if (_stmt.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _stmt.getText(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = (int) (_stmt.getLong(_cursorIndexOfLogoPref));
          final String _tmpIconForegroundColor;
          if (_stmt.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _stmt.getText(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_stmt.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _stmt.getText(_cursorIndexOfIconBgColor);
          }
          final Long _tmp_2;
          if (_stmt.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getLong(_cursorIndexOfCreationDate);
          }
          final Date _tmpCreationDate;
          // The stored timestamp goes back to a Date through the shared converter.
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_stmt.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _stmt.getText(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_stmt.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _stmt.getText(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_stmt.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _stmt.getText(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_stmt.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _stmt.getText(_cursorIndexOfCreatedBy);
          }
          final String _tmp_3;
          if (_stmt.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_cursorIndexOfCurrentEnvironment);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          // The environment text is decoded with stringToZCEnvironment, matching how the adapters
          // stored it.
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
          // The entity is rebuilt from its 19 constructor columns, and setters fill in the rest
          // below.
          _tmpApplication = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpIsEditable,_tmpIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_stmt.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = (int) (_stmt.getLong(_cursorIndexOfAppType));
          }
          _tmpApplication.setAppType(_tmpAppType);
          _tmpApplication.setRowDataUpdatedTime(_stmt.getLong(_cursorIndexOfRowDataUpdatedTime));
          _tmpApplication.setZcMobileAppType((int) (_stmt.getLong(_cursorIndexOfZcMobileAppType)));
          _tmpApplication.setZcMobileAppStatus((int) (_stmt.getLong(_cursorIndexOfZcMobileAppStatus)));
          final boolean _tmp_4;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfIsAppMenuEnabled));
          _tmp_4 = _tmp_5 != 0;
          _tmpApplication.setAppMenuEnabled(_tmp_4);
          final ArrayList<AccessibleEnvironmentsTable> _tmpEnvironmentListCollection;
          final String _tmpKey_2;
          if (_stmt.isNull(_cursorIndexOfApplicationId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_cursorIndexOfApplicationId);
          }
          // Environments are picked up from the map that the first pass seeded with this
          // application id.
          if (_tmpKey_2 != null) {
            _tmpEnvironmentListCollection = _collectionenvironmentList.get(_tmpKey_2);
          } else {
            _tmpEnvironmentListCollection = new ArrayList<AccessibleEnvironmentsTable>();
          }
          final WorkSpaceMinimal _tmpWorkSpaceCollection;
          final String _tmpKey_3;
          if (_stmt.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpKey_3 = null;
          } else {
            _tmpKey_3 = _stmt.getText(_cursorIndexOfWorkSpaceId);
          }
          // The workspace comes from the loaded map, and is null when its id is null or has no
          // row.
          if (_tmpKey_3 != null) {
            _tmpWorkSpaceCollection = _collectionworkSpace.get(_tmpKey_3);
          } else {
            _tmpWorkSpaceCollection = null;
          }
          _result = new AppTableWithOtherInfo(_tmpApplication,_tmpEnvironmentListCollection,_tmpWorkSpaceCollection);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns only the id column for the same workspace-name and link-name lookup. It is null when
  // nothing matches or the stored id is NULL.
  @Override
  public String getApplicationId(@NonNull final String workspaceName,
      @NonNull final String appLinkName) {
    final String _sql = "SELECT application_id FROM zc_applications as za INNER JOIN workspaces as ws ON ws.id=za.workspace_id WHERE ws.name=? AND za.link_name=?";
    // Read-only with no transaction, because one statement gives the whole answer.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workspaceName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workspaceName);
        }
        _argIndex = 2;
        if (appLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appLinkName);
        }
        final String _result;
        // The single selected column is at position 0. Only the first matching row is read.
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

  // Maps an application id to its workspace name and link name. Null is returned when the id is
  // unknown or its workspace row is missing, since the inner join then yields no row.
  @Override
  public ZCAppLinkNamePair getAppBasicDetails(@NonNull final String appId) {
    final String _sql = "SELECT ws.name as workspace_name, app.link_name as app_link_name FROM workspaces as ws INNER JOIN zc_applications as app ON ws.id=app.workspace_id WHERE app.application_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        final ZCAppLinkNamePair _result;
        // Columns are read by position: 0 is the workspace_name alias and 1 is app_link_name,
        // matching the SELECT order.
        if (_stmt.step()) {
          final String _tmpWorkSpaceName;
          if (_stmt.isNull(0)) {
            _tmpWorkSpaceName = null;
          } else {
            _tmpWorkSpaceName = _stmt.getText(0);
          }
          final String _tmpAppLinkName;
          if (_stmt.isNull(1)) {
            _tmpAppLinkName = null;
          } else {
            _tmpAppLinkName = _stmt.getText(1);
          }
          _result = new ZCAppLinkNamePair(_tmpWorkSpaceName,_tmpAppLinkName);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns ids of applications of the given mobile type whose row is older than
  // cachedMetaUpdatedTime and whose workspace has is_c6_workspace '0'. For example, with a time of
  // 1000, a row stamped 900 is included but one stamped 1000 is not, because the test is strictly
  // less than.
  @Override
  public List<String> getAppIdsForC5(final int mobileAppType,
      final long cachedMetaUpdatedTime) {
    final String _sql = "SELECT application_id FROM zc_applications WHERE zc_mobile_app_type=? AND row_data_updated_time < ? AND workspace_id in (SELECT id FROM workspaces WHERE is_c6_workspace='0')";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // mobileAppType is bound at position 1 and the time at position 2, in the order of the
        // placeholders in the SQL.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, mobileAppType);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, cachedMetaUpdatedTime);
        final List<String> _result = new ArrayList<String>();
        // Every matching row is added in whatever order SQLite returns it, and a NULL id is added
        // as null.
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

  // Workspace-scoped variant: returns ids in one workspace with the given mobile type whose
  // row_data_updated_time is strictly below the cached time. A row stamped exactly at that time is
  // left out.
  @Override
  public List<String> getAppIdsForC6(@NonNull final String workSpaceId, final int mobileAppType,
      final long cachedMetaUpdatedTime) {
    final String _sql = "SELECT application_id FROM zc_applications WHERE workspace_id=? AND zc_mobile_app_type=? AND row_data_updated_time<?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are bound in SQL order: workspace id, then mobile type, then the cutoff
        // time.
        int _argIndex = 1;
        if (workSpaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workSpaceId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, mobileAppType);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, cachedMetaUpdatedTime);
        final List<String> _result = new ArrayList<String>();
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

  // Returns workspace id, application id and link name for every application in the workspace,
  // regardless of mobile type, in no set order.
  @Override
  public List<ZCAppMinimal> getAppIdsForWorkspaceId(@NonNull final String workSpaceId) {
    final String _sql = "SELECT workspace_id, application_id, link_name FROM zc_applications WHERE workspace_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workSpaceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workSpaceId);
        }
        final List<ZCAppMinimal> _result = new ArrayList<ZCAppMinimal>();
        // Positions 0, 1 and 2 follow the SELECT order workspace_id, application_id, link_name.
        // The ZCAppMinimal constructor receives them in that order.
        while (_stmt.step()) {
          final ZCAppMinimal _item;
          final String _tmpWorkspaceId;
          if (_stmt.isNull(0)) {
            _tmpWorkspaceId = null;
          } else {
            _tmpWorkspaceId = _stmt.getText(0);
          }
          final String _tmpAppId;
          if (_stmt.isNull(1)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(1);
          }
          final String _tmpLinkName;
          if (_stmt.isNull(2)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _stmt.getText(2);
          }
          _item = new ZCAppMinimal(_tmpWorkspaceId,_tmpAppId,_tmpLinkName);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes the application only if its row is older than cachedMetaUpdatedTime. For example, with
  // a time of 1000, a row stamped 999 is removed, while a row refreshed to 1000 or later survives
  // the call.
  @Override
  public void deleteApp(@NonNull final String appId, final long cachedMetaUpdatedTime) {
    final String _sql = "DELETE FROM zc_applications WHERE application_id=? AND row_data_updated_time < ?";
    // Runs in a write transaction. Zero matching rows is not an error, and step executes the
    // delete once.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, cachedMetaUpdatedTime);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Changes only the mobile type column of one application. An unknown or null id changes nothing
  // and raises no error.
  @Override
  public void updateMobileAppType(@NonNull final String applicationId, final int mobileAppType) {
    final String _sql = "UPDATE zc_applications SET zc_mobile_app_type=? WHERE application_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The new type fills the first placeholder, in the SET clause, and the id fills the
        // second, in the WHERE clause.
        _stmt.bindLong(_argIndex, mobileAppType);
        _argIndex = 2;
        if (applicationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, applicationId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because the one converter this DAO uses is built directly as a field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the map with the accessible_app_environments rows whose app_id equals the
  // list's key. Keys with no rows keep their empty list.
  private void __fetchRelationshipaccessibleAppEnvironmentsAscomZohoCreatorALocalstorageImplDbUserEntitiesAccessibleEnvironmentsTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _map) {
    final Set<String> _mapKeySet = _map.keySet();
    // With no keys there is nothing to query, and returning early also avoids building an IN
    // clause with no placeholders.
    if (_mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys would exceed SQLite's long-standing default limit on bound parameters, so
    // RelationUtil splits the keys into batches and calls back here for each one. For example,
    // 2500 keys run as 999, 999 and 502. The true flag says the values are lists shared with the
    // full map and filled in place.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipaccessibleAppEnvironmentsAscomZohoCreatorALocalstorageImplDbUserEntitiesAccessibleEnvironmentsTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `environment`,`app_id`,`sequence_number`,`row_data_updated_time` FROM `accessible_app_environments` WHERE `app_id` IN (");
    // One placeholder per key. For example, three application ids give IN (?,?,?).
    final int _inputSize = _mapKeySet == null ? 1 : _mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    if (_mapKeySet == null) {
      _stmt.bindNull(1);
    } else {
      int _argIndex = 1;
      // Keys are bound in key-set iteration order, starting at position 1, to match the
      // placeholders just appended.
      for (String _item : _mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    try {
      // The app_id column is found by name so rows can be matched to map keys. If it were missing,
      // the lists would be left as they are.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "app_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions match the column order of the SELECT built above, so that string and these
      // indexes must change together.
      final int _cursorIndexOfEnvironment = 0;
      final int _cursorIndexOfAppId = 1;
      final int _cursorIndexOfSequenceNumber = 2;
      final int _cursorIndexOfRowDataUpdatedTime = 3;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // Rows whose app_id is not a key in the map are skipped. In a batched run, the map here
          // is the current batch.
          final ArrayList<AccessibleEnvironmentsTable> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final ZCEnvironment _tmpEnvironment;
            final String _tmp;
            if (_stmt.isNull(_cursorIndexOfEnvironment)) {
              _tmp = null;
            } else {
              _tmp = _stmt.getText(_cursorIndexOfEnvironment);
            }
            _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp);
            final String _tmpAppId;
            if (_stmt.isNull(_cursorIndexOfAppId)) {
              _tmpAppId = null;
            } else {
              _tmpAppId = _stmt.getText(_cursorIndexOfAppId);
            }
            final int _tmpSequenceNumber;
            _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
            // The environment, app id and sequence number go to the constructor, and
            // row_data_updated_time is set afterwards.
            final AccessibleEnvironmentsTable _item_1 = new AccessibleEnvironmentsTable(_tmpEnvironment,_tmpAppId,_tmpSequenceNumber);
            _item_1.setRowDataUpdatedTime(_stmt.getLong(_cursorIndexOfRowDataUpdatedTime));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }

  // Replaces each null placeholder in the map with a WorkSpaceMinimal built from the workspaces
  // row of that id. Ids with no row keep their null value.
  private void __fetchRelationshipworkspacesAscomZohoCreatorALocalstorageImplDbUserModelWorkSpaceMinimal(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, WorkSpaceMinimal> _map) {
    final Set<String> _mapKeySet = _map.keySet();
    if (_mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > 999) {
      // The false flag marks a one-to-one relation. RelationUtil gives each batch its own map of
      // null values, then copies the batch's filled values back into the full map, because a value
      // here is replaced rather than filled in place.
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipworkspacesAscomZohoCreatorALocalstorageImplDbUserModelWorkSpaceMinimal(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`name` FROM `workspaces` WHERE `id` IN (");
    // One placeholder per workspace key. For example, two distinct workspace ids give IN (?,?).
    final int _inputSize = _mapKeySet == null ? 1 : _mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    if (_mapKeySet == null) {
      _stmt.bindNull(1);
    } else {
      int _argIndex = 1;
      for (String _item : _mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    try {
      // The id column links each workspaces row back to its map key. Without it, every value stays
      // null.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions 0 and 1 follow the SELECT order of id and name.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfName = 1;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // Only ids that were requested are stored, so unrelated rows cannot add entries to the
          // map.
          if (_map.containsKey(_tmpKey)) {
            final String _tmpId;
            if (_stmt.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_stmt.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _stmt.getText(_cursorIndexOfName);
            }
            final WorkSpaceMinimal _item_1 = new WorkSpaceMinimal(_tmpId,_tmpName);
            // put overwrites the null placeholder under the same key, which is where the readers'
            // second pass looks it up.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
