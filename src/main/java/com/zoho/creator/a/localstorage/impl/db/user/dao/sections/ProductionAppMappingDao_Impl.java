/*
 * Persists and reads rows of the zc_app_production_app_mapping table, each row linking an app_id
 * to a production_app_id for one ZCEnvironment. Write methods hand an entity or list to one of
 * three statement adapters built in the constructor: insert-or-ignore, insert-or-abort, or update
 * located by app_id. Each adapter runs inside DBUtil.performBlocking on a writable connection
 * within a transaction. Read methods prepare their SQL on a read-only connection, bind the
 * arguments, and map each result row back into a ZCAppToProductionAppMappingTable. Every
 * environment value, whether bound or read back, passes through the one shared CommonConverters
 * instance, so stored text and query arguments use the same conversion.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppToProductionAppMappingTable;
import com.zoho.creator.a.localstorage.impl.db.utils.converters.CommonConverters;
import com.zoho.creator.framework.model.ZCEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class ProductionAppMappingDao_Impl extends ProductionAppMappingDao {
  private final RoomDatabase __db;

  /**
   * Used by every adapter and query to turn ZCEnvironment into the text stored in the environment
   * column and back. Because the class creates this instance itself, getRequiredConverters can
   * report an empty list.
   */
  private final CommonConverters __commonConverters = new CommonConverters();

  /**
   * Backs insert and insertAll. Its INSERT OR IGNORE statement makes SQLite skip a row that breaks
   * a table constraint without raising an error, so existing mappings are left untouched.
   */
  private final EntityInsertAdapter<ZCAppToProductionAppMappingTable> __insertAdapterOfZCAppToProductionAppMappingTable;

  /**
   * Backs insertOrFail. Its INSERT OR ABORT statement makes a constraint conflict raise an
   * exception and roll back that statement, so the caller learns the row was not written.
   */
  private final EntityInsertAdapter<ZCAppToProductionAppMappingTable> __insertAdapterOfZCAppToProductionAppMappingTable_1;

  /**
   * Backs update and updateAll. It rewrites all three columns of the row whose app_id matches the
   * entity's own app_id.
   */
  private final EntityDeleteOrUpdateAdapter<ZCAppToProductionAppMappingTable> __updateAdapterOfZCAppToProductionAppMappingTable;

  public ProductionAppMappingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCAppToProductionAppMappingTable = new EntityInsertAdapter<ZCAppToProductionAppMappingTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR IGNORE INTO `zc_app_production_app_mapping` (`app_id`,`environment`,`production_app_id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppToProductionAppMappingTable entity) {
        // The three bind positions follow the column order in the INSERT column list. A null field
        // is bound as SQL NULL, not as empty text.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        // The environment is stored as converted text. If the converter yields null, NULL is
        // bound, and queries that compare environment with = will never match that row.
        final String _tmp = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        if (entity.getProduction_app_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getProduction_app_id());
        }
      }
    };
    // Same bindings as the ignore adapter above; only the conflict clause in the SQL differs.
    this.__insertAdapterOfZCAppToProductionAppMappingTable_1 = new EntityInsertAdapter<ZCAppToProductionAppMappingTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR ABORT INTO `zc_app_production_app_mapping` (`app_id`,`environment`,`production_app_id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppToProductionAppMappingTable entity) {
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        final String _tmp = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        if (entity.getProduction_app_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getProduction_app_id());
        }
      }
    };
    this.__updateAdapterOfZCAppToProductionAppMappingTable = new EntityDeleteOrUpdateAdapter<ZCAppToProductionAppMappingTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR ABORT `zc_app_production_app_mapping` SET `app_id` = ?,`environment` = ?,`production_app_id` = ? WHERE `app_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCAppToProductionAppMappingTable entity) {
        // Positions 1 to 3 supply the new SET values; position 4 feeds the WHERE clause.
        if (entity.getApp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getApp_id());
        }
        final String _tmp = __commonConverters.zcEnvironmentToString(entity.getEnvironment());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, _tmp);
        }
        if (entity.getProduction_app_id() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getProduction_app_id());
        }
        // app_id is bound a second time as the WHERE key, so the row is found by the entity's
        // current app_id. An entity cannot therefore be given a new app_id through update. With
        // app_id "A", the statement sets app_id to "A" and matches only the row already keyed "A".
        // An entity whose app_id has no row changes nothing and raises no error.
        if (entity.getApp_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getApp_id());
        }
      }
    };
  }

  @Override
  public long insert(
      @NonNull final ZCAppToProductionAppMappingTable obj) {
    // The @NonNull annotation is not checked at runtime, so a null is rejected here before any
    // connection or transaction is opened.
    if (obj == null) throw new NullPointerException();
    // The arguments are (database, read-only = false, in transaction = true). Since the
    // insert-or-ignore statement is used, a conflicting row is skipped rather than reported.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppToProductionAppMappingTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(
      @NonNull final ZCAppToProductionAppMappingTable obj) {
    if (obj == null) throw new NullPointerException();
    // Unlike insert, this uses the abort adapter, so a constraint conflict surfaces as an
    // exception from this call instead of being silently skipped.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCAppToProductionAppMappingTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(
      @NonNull final List<? extends ZCAppToProductionAppMappingTable> objList) {
    if (objList == null) throw new NullPointerException();
    // The whole list is written in one transaction using the ignore adapter. Conflicting items are
    // skipped one by one while the rest are still inserted. An empty list writes nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfZCAppToProductionAppMappingTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final ZCAppToProductionAppMappingTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The count of affected rows returned by the adapter is discarded, so a caller cannot tell
      // whether any row matched.
      __updateAdapterOfZCAppToProductionAppMappingTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(
      @NonNull final List<? extends ZCAppToProductionAppMappingTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity is updated by its own app_id within the single surrounding transaction. If one
      // statement throws, the transaction does not commit.
      __updateAdapterOfZCAppToProductionAppMappingTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(
      @NonNull final List<? extends ZCAppToProductionAppMappingTable> list) {
    // Runs the superclass's own insertOrUpdate logic inside one writable transaction, so every
    // write it makes commits or rolls back together. Unit.INSTANCE is returned only because the
    // block must yield a value.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      ProductionAppMappingDao_Impl.super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(
      @NonNull final ZCAppToProductionAppMappingTable obj) {
    // Single-entity variant of the method above, wrapped in the same kind of transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      ProductionAppMappingDao_Impl.super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public @Nullable ZCAppToProductionAppMappingTable getProductionAppInfo(
      @NonNull final String prodAppId, @NonNull final ZCEnvironment environment) {
    final String _sql = "SELECT * FROM zc_app_production_app_mapping WHERE production_app_id=? AND environment=?";
    // Reads use a read-only connection with no transaction, so they can run alongside other
    // readers.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL here would make production_app_id=? never true in SQL, because NULL never
        // compares equal. Such a call would find no row and return null.
        if (prodAppId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, prodAppId);
        }
        _argIndex = 2;
        final String _tmp = __commonConverters.zcEnvironmentToString(environment);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        // SELECT * is resolved to column positions by name. A missing column throws here rather
        // than producing a misread value later.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "environment");
        final int _columnIndexOfProductionAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "production_app_id");
        final ZCAppToProductionAppMappingTable _result;
        // Only the first matching row is mapped. Any further matches are ignored, and with no
        // ORDER BY clause the row returned among several is whatever SQLite yields first.
        if (_stmt.step()) {
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final ZCEnvironment _tmpEnvironment;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfEnvironment)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfEnvironment);
          }
          // The raw text, or null, goes back through the same converter used when the row was
          // written. The environment field therefore round-trips through one mapping.
          _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp_1);
          final String _tmpProduction_app_id;
          if (_stmt.isNull(_columnIndexOfProductionAppId)) {
            _tmpProduction_app_id = null;
          } else {
            _tmpProduction_app_id = _stmt.getText(_columnIndexOfProductionAppId);
          }
          _result = new ZCAppToProductionAppMappingTable(_tmpAppId,_tmpEnvironment,_tmpProduction_app_id);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed in finally, so it is released even if binding, stepping or
        // mapping throws.
        _stmt.close();
      }
    });
  }

  @Override
  public @NonNull List<ZCAppToProductionAppMappingTable> getEnvironmentAppIds(
      @NonNull final String prodAppId) {
    final String _sql = "SELECT * FROM zc_app_production_app_mapping WHERE production_app_id=?";
    // Returns all mappings for one production app, one entry per environment row. The list is
    // empty, never null, when nothing matches.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (prodAppId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, prodAppId);
        }
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "environment");
        final int _columnIndexOfProductionAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "production_app_id");
        final List<ZCAppToProductionAppMappingTable> _result = new ArrayList<ZCAppToProductionAppMappingTable>();
        // The loop maps every row until step() reports no more. The list keeps SQLite's return
        // order, which no ORDER BY fixes.
        while (_stmt.step()) {
          final ZCAppToProductionAppMappingTable _item;
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final ZCEnvironment _tmpEnvironment;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfEnvironment)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfEnvironment);
          }
          _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp);
          final String _tmpProduction_app_id;
          if (_stmt.isNull(_columnIndexOfProductionAppId)) {
            _tmpProduction_app_id = null;
          } else {
            _tmpProduction_app_id = _stmt.getText(_columnIndexOfProductionAppId);
          }
          _item = new ZCAppToProductionAppMappingTable(_tmpAppId,_tmpEnvironment,_tmpProduction_app_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public @Nullable ZCAppToProductionAppMappingTable getProductionAppInfoUsingEnvAppId(
      @NonNull final String envAppId) {
    // This is the reverse lookup: it starts from the environment-side app_id and reads back the
    // production link and environment stored with it.
    final String _sql = "SELECT * FROM zc_app_production_app_mapping WHERE app_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (envAppId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, envAppId);
        }
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "environment");
        final int _columnIndexOfProductionAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "production_app_id");
        final ZCAppToProductionAppMappingTable _result;
        // A missing row yields null, so callers must handle an app_id that has no mapping.
        if (_stmt.step()) {
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final ZCEnvironment _tmpEnvironment;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfEnvironment)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfEnvironment);
          }
          _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp);
          final String _tmpProduction_app_id;
          if (_stmt.isNull(_columnIndexOfProductionAppId)) {
            _tmpProduction_app_id = null;
          } else {
            _tmpProduction_app_id = _stmt.getText(_columnIndexOfProductionAppId);
          }
          _result = new ZCAppToProductionAppMappingTable(_tmpAppId,_tmpEnvironment,_tmpProduction_app_id);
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
  public @Nullable String getEnvironmentAppId(@NonNull final String prodAppId,
      @NonNull final ZCEnvironment environment) {
    // Only app_id is selected, so the value is read from column 0 directly, with no name lookup.
    final String _sql = "SELECT app_id FROM zc_app_production_app_mapping WHERE production_app_id=? AND environment=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (prodAppId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, prodAppId);
        }
        _argIndex = 2;
        final String _tmp = __commonConverters.zcEnvironmentToString(environment);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        final String _result;
        if (_stmt.step()) {
          // A matched row whose app_id is NULL and the absence of any match both return null.
          // Callers cannot tell the two cases apart.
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
  public @Nullable String getEnvironmentAppId(@NonNull final String appOwnerName,
      @NonNull final String appLinkName, @NonNull final ZCEnvironment environment) {
    // Resolves the production app by workspace name and application link name through two inner
    // joins. Then it picks that app's mapping for the requested environment. If either join finds
    // no partner row, nothing matches and null is returned.
    final String _sql = "SELECT app_id FROM zc_app_production_app_mapping as prod_map INNER JOIN zc_applications as apps ON apps.application_id=prod_map.production_app_id INNER JOIN workspaces as ws ON ws.id=apps.workspace_id WHERE ws.name=? AND apps.link_name=? AND prod_map.environment=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding order must follow the placeholders in the SQL: workspace name, then link name,
        // then environment.
        if (appOwnerName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appOwnerName);
        }
        _argIndex = 2;
        if (appLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appLinkName);
        }
        _argIndex = 3;
        final String _tmp = __commonConverters.zcEnvironmentToString(environment);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        final String _result;
        // When several production apps share a workspace name and link name, only the first joined
        // row is used.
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
  public @Nullable ZCAppToProductionAppMappingTable getEnvironmentAppInfo(
      @NonNull final String appOwnerName, @NonNull final String appLinkName,
      @NonNull final ZCEnvironment environment) {
    // Same joins as the previous query, but it selects prod_map.* so that the full mapping row can
    // be rebuilt. The joined tables contribute only filtering, not columns.
    final String _sql = "SELECT prod_map.* FROM zc_app_production_app_mapping as prod_map INNER JOIN zc_applications as apps ON apps.application_id=prod_map.production_app_id INNER JOIN workspaces as ws ON ws.id=apps.workspace_id WHERE ws.name=? AND apps.link_name=? AND prod_map.environment=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appOwnerName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appOwnerName);
        }
        _argIndex = 2;
        if (appLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appLinkName);
        }
        _argIndex = 3;
        final String _tmp = __commonConverters.zcEnvironmentToString(environment);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        // Column names are looked up on the joined result. The prod_map.* projection exposes
        // exactly the three mapping columns under their plain names.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfEnvironment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "environment");
        final int _columnIndexOfProductionAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "production_app_id");
        final ZCAppToProductionAppMappingTable _result;
        // Only the first joined row is mapped; with no match the method returns null.
        if (_stmt.step()) {
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final ZCEnvironment _tmpEnvironment;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfEnvironment)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfEnvironment);
          }
          _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp_1);
          final String _tmpProduction_app_id;
          if (_stmt.isNull(_columnIndexOfProductionAppId)) {
            _tmpProduction_app_id = null;
          } else {
            _tmpProduction_app_id = _stmt.getText(_columnIndexOfProductionAppId);
          }
          _result = new ZCAppToProductionAppMappingTable(_tmpAppId,_tmpEnvironment,_tmpProduction_app_id);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * The list is empty because CommonConverters is created inside this class rather than supplied
   * by the database.
   */
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
