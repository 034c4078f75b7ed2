/*
 * Stores and reads component rows in the zc_components table of a Room SQLite database, and joins
 * each component with its matching rows from zc_creator_components, zc_design_component_info and
 * zc_form_component_info. The constructor builds five statement adapters once for inserts and
 * updates, while the read and delete methods prepare their SQL on each call; every public method
 * runs its work through DBUtil.performBlocking on the shared __db. Each query that returns
 * ComponentTableInfoModel walks one statement twice. The first pass gathers component ids as keys
 * of three ArrayMaps, three private fetch methods fill those maps with one IN query per table, and
 * the second pass pairs each component row with the related rows it looks up. These queries run in
 * a transaction, so the main read and the related reads see the same data.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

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

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCComponentTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCCreatorComponentTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCDesignComponentTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable;
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCFetchedComponentModel;
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Concrete DAO for zc_components built on the abstract ZCComponentDao. The inherited
 * insertOrUpdate methods are wrapped here so that the statements they issue share one write
 * transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCComponentDao_Impl extends ZCComponentDao {
  // Every method gets a connection from this database through DBUtil.performBlocking; the adapters
  // below hold only SQL and binding logic, not a connection.
  private final RoomDatabase __db;

  // Six-column insert with OR IGNORE: a row that would break a primary-key or unique constraint is
  // silently skipped instead of raising an error. Used by insert and insertAll.
  private final EntityInsertAdapter<ZCComponentTable> __insertAdapterOfZCComponentTable;

  // Same six-column insert with OR ABORT, so a conflicting row throws and the statement's changes
  // are undone. Used only by insertOrFail.
  private final EntityInsertAdapter<ZCComponentTable> __insertAdapterOfZCComponentTable_1;

  // Writes a ZCFetchedComponentModel into zc_components using only id, app_id, type and
  // row_data_updated_time; in a new row, section_id and sequence_number take the table's column
  // defaults.
  private final EntityInsertAdapter<ZCFetchedComponentModel> __insertAdapterOfZCFetchedComponentModelAsZCComponentTable;

  // Full-row update keyed by id; OR ABORT makes a constraint conflict throw.
  private final EntityDeleteOrUpdateAdapter<ZCComponentTable> __updateAdapterOfZCComponentTable;

  // Partial update keyed by id that rewrites four columns and leaves section_id and
  // sequence_number as stored; OR IGNORE skips a row whose update would conflict.
  private final EntityDeleteOrUpdateAdapter<ZCFetchedComponentModel> __updateAdapterOfZCFetchedComponentModelAsZCComponentTable;

  // All adapters are created eagerly against the given database and reused by every call, so their
  // SQL and bind methods must change together when a column is added or renamed.
  public ZCComponentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfZCComponentTable = new EntityInsertAdapter<ZCComponentTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR IGNORE INTO `zc_components` (`id`,`app_id`,`type`,`section_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCComponentTable entity) {
        // Bind indexes are 1-based and must follow the column order in createQuery; a null text
        // field is bound as SQL NULL rather than failing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        // type, sequence_number and row_data_updated_time come from primitives, so they are always
        // bound as integers and never as NULL.
        statement.bindLong(3, entity.getType());
        if (entity.getSection_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSection_id());
        }
        statement.bindLong(5, entity.getSequence_number());
        statement.bindLong(6, entity.getRow_data_updated_time());
      }
    };
    // This bind method matches the OR IGNORE adapter above field for field; only the conflict
    // clause in the SQL differs.
    this.__insertAdapterOfZCComponentTable_1 = new EntityInsertAdapter<ZCComponentTable>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR ABORT INTO `zc_components` (`id`,`app_id`,`type`,`section_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCComponentTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        statement.bindLong(3, entity.getType());
        if (entity.getSection_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSection_id());
        }
        statement.bindLong(5, entity.getSequence_number());
        statement.bindLong(6, entity.getRow_data_updated_time());
      }
    };
    this.__insertAdapterOfZCFetchedComponentModelAsZCComponentTable = new EntityInsertAdapter<ZCFetchedComponentModel>() {
      @Override
      protected @NonNull String createQuery() {
        // Only four columns are named, so this insert never supplies section_id or
        // sequence_number.
        return "INSERT OR IGNORE INTO `zc_components` (`id`,`app_id`,`type`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCFetchedComponentModel entity) {
        // Parameters 1 to 4 follow the four-column list; binding a fifth would fail because the
        // SQL has no fifth placeholder.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        statement.bindLong(3, entity.getType());
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfZCComponentTable = new EntityDeleteOrUpdateAdapter<ZCComponentTable>() {
      @Override
      protected @NonNull String createQuery() {
        // id appears in both SET and WHERE, and both are bound from the same entity id, so the row
        // is rewritten in place and never moved to a new id. An entity whose id matches no row
        // changes nothing.
        return "UPDATE OR ABORT `zc_components` SET `id` = ?,`app_id` = ?,`type` = ?,`section_id` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCComponentTable entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        statement.bindLong(3, entity.getType());
        if (entity.getSection_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSection_id());
        }
        statement.bindLong(5, entity.getSequence_number());
        statement.bindLong(6, entity.getRow_data_updated_time());
        // Parameter 7 feeds the WHERE clause. If the id is null, id = NULL is never true in SQL,
        // so no row is updated.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getId());
        }
      }
    };
    this.__updateAdapterOfZCFetchedComponentModelAsZCComponentTable = new EntityDeleteOrUpdateAdapter<ZCFetchedComponentModel>() {
      @Override
      protected @NonNull String createQuery() {
        // section_id and sequence_number are absent from SET, so a row placed in a section keeps
        // its position when this update runs.
        return "UPDATE OR IGNORE `zc_components` SET `id` = ?,`app_id` = ?,`type` = ?,`row_data_updated_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ZCFetchedComponentModel entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        statement.bindLong(3, entity.getType());
        statement.bindLong(4, entity.getRow_data_updated_time());
        // Parameter 5 is the WHERE key and repeats the value bound at parameter 1.
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getId());
        }
      }
    };
  }

  // Runs as a write inside a transaction (read-only false, in-transaction true). Returns the new
  // row id, or -1 when OR IGNORE skipped the row because of a conflict.
  @Override
  public long insert(@NonNull final ZCComponentTable obj) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCComponentTable.insertAndReturnId(_connection, obj);
    });
  }

  // Unlike insert, a conflicting row makes the OR ABORT statement throw. The exception leaves the
  // transaction block, so nothing from this call is committed.
  @Override
  public long insertOrFail(@NonNull final ZCComponentTable obj) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCComponentTable_1.insertAndReturnId(_connection, obj);
    });
  }

  // Inserts each element with the OR IGNORE adapter in one transaction. Conflicting rows are
  // skipped one by one while the rest are still written; an empty list writes nothing.
  @Override
  public void insertAll(@NonNull final List<? extends ZCComponentTable> objList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfZCComponentTable.insert(_connection, objList);
      return null;
    });
  }

  // Returns the new row id, or -1 when a conflict made OR IGNORE skip the row. An existing
  // component with the same id therefore keeps its section_id and sequence_number.
  @Override
  public long insertMinimal(@NonNull final ZCFetchedComponentModel table) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfZCFetchedComponentModelAsZCComponentTable.insertAndReturnId(_connection, table);
    });
  }

  // Overwrites all six stored columns of the row whose id equals obj's id.
  @Override
  public void update(@NonNull final ZCComponentTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCComponentTable.handle(_connection, obj);
      return null;
    });
  }

  // Applies the full-row update to each element in one transaction. If any element hits a
  // constraint conflict, the OR ABORT error ends the block and the earlier updates in the list are
  // rolled back with it.
  @Override
  public void updateAll(@NonNull final List<? extends ZCComponentTable> objList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCComponentTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  // Refreshes app_id, type and row_data_updated_time of the matching row only, leaving its section
  // placement untouched.
  @Override
  public void updateMinimal(@NonNull final ZCFetchedComponentModel table) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCFetchedComponentModelAsZCComponentTable.handle(_connection, table);
      return null;
    });
  }

  // List form of updateMinimal: all rows are handled in one transaction, and a row whose update
  // conflicts is skipped while the others proceed.
  @Override
  public void updateMinimal(@NonNull final List<ZCFetchedComponentModel> tableList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfZCFetchedComponentModelAsZCComponentTable.handleMultiple(_connection, tableList);
      return null;
    });
  }

  // Runs the inherited implementation inside a write transaction, so the statements it makes
  // commit or roll back together; the block returns Unit.INSTANCE only because performBlocking
  // needs a value.
  @Override
  public <TG> void insertOrUpdateGeneric(final TG obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdateGeneric(obj);
      return Unit.INSTANCE;
    });
  }

  // Wraps the inherited list version in one write transaction, so a failure partway through the
  // list rolls back the earlier elements as well.
  @Override
  public void insertOrUpdate(@NonNull final List<? extends ZCComponentTable> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  // Single-object form of the wrapper above, with the same transaction guarantee.
  @Override
  public void insertOrUpdate(@NonNull final ZCComponentTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  // Read-only with no transaction (true, false) because it runs a single SELECT. Rows come back in
  // ascending sequence_number; an app or section with no components yields an empty list, never
  // null.
  @Override
  public @NonNull List<ZCComponentTable> getComponents(@NonNull final String appId,
      @NonNull final String sectionId) {
    final String _sql = "SELECT * FROM zc_components WHERE app_id=? AND section_id=? ORDER BY sequence_number";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The parameters are declared non-null, but a null would be bound as NULL and match no
        // rows, because app_id = NULL is never true.
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sectionId);
        }
        // Positions are looked up by name because the query uses SELECT *. A missing column throws
        // here rather than reading the wrong field later.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final List<ZCComponentTable> _result = new ArrayList<ZCComponentTable>();
        // step returns false after the last row, so the loop reads each result row exactly once.
        while (_stmt.step()) {
          final ZCComponentTable _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpApp_id;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpApp_id = null;
          } else {
            _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
          }
          final int _tmpType;
          // type is stored as a 64-bit integer and narrowed to int by the cast; a NULL column
          // would read as 0.
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final String _tmpSection_id;
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSection_id = null;
          } else {
            _tmpSection_id = _stmt.getText(_columnIndexOfSectionId);
          }
          final int _tmpSequence_number;
          _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
          // The constructor takes five fields, so row_data_updated_time is set through its setter
          // right after construction.
          _item = new ZCComponentTable(_tmpId,_tmpApp_id,_tmpType,_tmpSection_id,_tmpSequence_number);
          final long _tmpRow_data_updated_time;
          _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
          _item.setRow_data_updated_time(_tmpRow_data_updated_time);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close();
      }
    });
  }

  // Read-only but run inside a transaction (true, true). The component query and the three
  // relation queries must see the same data; otherwise a row changed between them could be paired
  // with stale related rows.
  @Override
  public @NonNull List<ComponentTableInfoModel> getComponentsWithInfo(
      @NonNull final String appId, @NonNull final String sectionId) {
    final String _sql = "SELECT * FROM zc_components WHERE app_id=? AND section_id=? ORDER BY sequence_number";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sectionId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        // Each map is keyed by component id with a null placeholder value. The fetch methods
        // replace a placeholder when they find a related row, so a key with no related row keeps
        // null.
        final ArrayMap<String, ZCCreatorComponentTable> _collectionZcCreatorComponents = new ArrayMap<String, ZCCreatorComponentTable>();
        final ArrayMap<String, ZCDesignComponentTable> _collectionZcDesignComponentInfo = new ArrayMap<String, ZCDesignComponentTable>();
        final ArrayMap<String, ZCFormComponentInfoTable> _collectionZcFormComponentInfo = new ArrayMap<String, ZCFormComponentInfoTable>();
        // The first pass only collects keys. Duplicate ids collapse into one map entry, and rows
        // with a null id are left out of all three maps.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey != null) {
            _collectionZcCreatorComponents.put(_tmpKey, null);
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _collectionZcDesignComponentInfo.put(_tmpKey_1, null);
          }
          final String _tmpKey_2;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _collectionZcFormComponentInfo.put(_tmpKey_2, null);
          }
        }
        // reset rewinds the statement to before its first row while keeping the bound app and
        // section ids, so the same query can be stepped again in the second pass without
        // rebinding.
        _stmt.reset();
        // The related rows must be loaded before the second pass, because that pass only looks
        // them up in the maps and runs no queries of its own.
        __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(_connection, _collectionZcCreatorComponents);
        __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(_connection, _collectionZcDesignComponentInfo);
        __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(_connection, _collectionZcFormComponentInfo);
        final List<ComponentTableInfoModel> _result = new ArrayList<ComponentTableInfoModel>();
        // The second pass builds one ComponentTableInfoModel per component row and keeps the
        // sequence_number order of the query.
        while (_stmt.step()) {
          final ComponentTableInfoModel _item;
          final ZCComponentTable _tmpComponent_table;
          // The component part is left null only when all six columns are NULL; any non-null
          // column yields a ZCComponentTable.
          if (_stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfAppId) && _stmt.isNull(_columnIndexOfType) && _stmt.isNull(_columnIndexOfSectionId) && _stmt.isNull(_columnIndexOfSequenceNumber) && _stmt.isNull(_columnIndexOfRowDataUpdatedTime)) {
            _tmpComponent_table = null;
          } else {
            final String _tmpId;
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(_columnIndexOfId);
            }
            final String _tmpApp_id;
            if (_stmt.isNull(_columnIndexOfAppId)) {
              _tmpApp_id = null;
            } else {
              _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
            }
            final int _tmpType;
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
            final String _tmpSection_id;
            if (_stmt.isNull(_columnIndexOfSectionId)) {
              _tmpSection_id = null;
            } else {
              _tmpSection_id = _stmt.getText(_columnIndexOfSectionId);
            }
            final int _tmpSequence_number;
            _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
            _tmpComponent_table = new ZCComponentTable(_tmpId,_tmpApp_id,_tmpType,_tmpSection_id,_tmpSequence_number);
            final long _tmpRow_data_updated_time;
            _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
            _tmpComponent_table.setRow_data_updated_time(_tmpRow_data_updated_time);
          }
          final ZCCreatorComponentTable _tmpZcCreatorComponents_table;
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfId);
          }
          // A component with no zc_creator_components row gets null here, because its map entry
          // still holds the placeholder.
          if (_tmpKey != null) {
            _tmpZcCreatorComponents_table = _collectionZcCreatorComponents.get(_tmpKey);
          } else {
            _tmpZcCreatorComponents_table = null;
          }
          final ZCDesignComponentTable _tmpZcDesignComponentInfo_table;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpZcDesignComponentInfo_table = _collectionZcDesignComponentInfo.get(_tmpKey_1);
          } else {
            _tmpZcDesignComponentInfo_table = null;
          }
          final ZCFormComponentInfoTable _tmpZcFormComponentInfo_table;
          final String _tmpKey_2;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _tmpZcFormComponentInfo_table = _collectionZcFormComponentInfo.get(_tmpKey_2);
          } else {
            _tmpZcFormComponentInfo_table = null;
          }
          // Example: a component c1 with a creator row and a form row but no design row becomes a
          // model of (c1's row, its creator row, null, its form row).
          _item = new ComponentTableInfoModel(_tmpComponent_table,_tmpZcCreatorComponents_table,_tmpZcDesignComponentInfo_table,_tmpZcFormComponentInfo_table);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Finds a component of appId through the link_name of its zc_creator_components row and returns
  // it with its related rows, or null when no component matches.
  @Override
  public ComponentTableInfoModel getComponentUsingLinkName(@NonNull final String appId,
      @NonNull final String compLinkName) {
    // The inner join drops components that have no zc_creator_components row, so a component
    // without one can never be found by link name.
    final String _sql = "SELECT zc_components.* FROM zc_components INNER JOIN zc_creator_components as cc ON id=cc.comp_id WHERE app_id=? AND cc.link_name=?";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (compLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compLinkName);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final ArrayMap<String, ZCCreatorComponentTable> _collectionZcCreatorComponents = new ArrayMap<String, ZCCreatorComponentTable>();
        final ArrayMap<String, ZCDesignComponentTable> _collectionZcDesignComponentInfo = new ArrayMap<String, ZCDesignComponentTable>();
        final ArrayMap<String, ZCFormComponentInfoTable> _collectionZcFormComponentInfo = new ArrayMap<String, ZCFormComponentInfoTable>();
        // The related-row maps are filled from every joined row, even though only the first row
        // becomes the result.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey != null) {
            _collectionZcCreatorComponents.put(_tmpKey, null);
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _collectionZcDesignComponentInfo.put(_tmpKey_1, null);
          }
          final String _tmpKey_2;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _collectionZcFormComponentInfo.put(_tmpKey_2, null);
          }
        }
        // Rewinds to the first joined row with appId and compLinkName still bound, so the result
        // step below reads the same rows the key pass saw.
        _stmt.reset();
        __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(_connection, _collectionZcCreatorComponents);
        __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(_connection, _collectionZcDesignComponentInfo);
        __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(_connection, _collectionZcFormComponentInfo);
        final ComponentTableInfoModel _result;
        // Only the first row is read; with no row the method returns null. The query has no ORDER
        // BY, so which of several matching rows comes first is not fixed by the SQL.
        if (_stmt.step()) {
          final ComponentTableInfoModel _item;
          final ZCComponentTable _tmpComponent_table;
          if (_stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfAppId) && _stmt.isNull(_columnIndexOfType) && _stmt.isNull(_columnIndexOfSectionId) && _stmt.isNull(_columnIndexOfSequenceNumber) && _stmt.isNull(_columnIndexOfRowDataUpdatedTime)) {
            _tmpComponent_table = null;
          } else {
            final String _tmpId;
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(_columnIndexOfId);
            }
            final String _tmpApp_id;
            if (_stmt.isNull(_columnIndexOfAppId)) {
              _tmpApp_id = null;
            } else {
              _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
            }
            final int _tmpType;
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
            final String _tmpSection_id;
            if (_stmt.isNull(_columnIndexOfSectionId)) {
              _tmpSection_id = null;
            } else {
              _tmpSection_id = _stmt.getText(_columnIndexOfSectionId);
            }
            final int _tmpSequence_number;
            _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
            _tmpComponent_table = new ZCComponentTable(_tmpId,_tmpApp_id,_tmpType,_tmpSection_id,_tmpSequence_number);
            final long _tmpRow_data_updated_time;
            _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
            _tmpComponent_table.setRow_data_updated_time(_tmpRow_data_updated_time);
          }
          final ZCCreatorComponentTable _tmpZcCreatorComponents_table;
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey != null) {
            _tmpZcCreatorComponents_table = _collectionZcCreatorComponents.get(_tmpKey);
          } else {
            _tmpZcCreatorComponents_table = null;
          }
          final ZCDesignComponentTable _tmpZcDesignComponentInfo_table;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpZcDesignComponentInfo_table = _collectionZcDesignComponentInfo.get(_tmpKey_1);
          } else {
            _tmpZcDesignComponentInfo_table = null;
          }
          final ZCFormComponentInfoTable _tmpZcFormComponentInfo_table;
          final String _tmpKey_2;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _tmpZcFormComponentInfo_table = _collectionZcFormComponentInfo.get(_tmpKey_2);
          } else {
            _tmpZcFormComponentInfo_table = null;
          }
          _item = new ComponentTableInfoModel(_tmpComponent_table,_tmpZcCreatorComponents_table,_tmpZcDesignComponentInfo_table,_tmpZcFormComponentInfo_table);
          _result = _item;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Looks up a component by id inside a read transaction and returns null when no row has that id;
  // otherwise it returns the first matching row with its related rows.
  @Override
  public ComponentTableInfoModel getComponent(@NonNull final String compId) {
    final String _sql = "SELECT * FROM zc_components WHERE id=?";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (compId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        final ArrayMap<String, ZCCreatorComponentTable> _collectionZcCreatorComponents = new ArrayMap<String, ZCCreatorComponentTable>();
        final ArrayMap<String, ZCDesignComponentTable> _collectionZcDesignComponentInfo = new ArrayMap<String, ZCDesignComponentTable>();
        final ArrayMap<String, ZCFormComponentInfoTable> _collectionZcFormComponentInfo = new ArrayMap<String, ZCFormComponentInfoTable>();
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey != null) {
            _collectionZcCreatorComponents.put(_tmpKey, null);
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _collectionZcDesignComponentInfo.put(_tmpKey_1, null);
          }
          final String _tmpKey_2;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _collectionZcFormComponentInfo.put(_tmpKey_2, null);
          }
        }
        _stmt.reset();
        // With a single id, each relation query binds at most one placeholder.
        __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(_connection, _collectionZcCreatorComponents);
        __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(_connection, _collectionZcDesignComponentInfo);
        __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(_connection, _collectionZcFormComponentInfo);
        final ComponentTableInfoModel _result;
        // An empty result falls to the else branch, so an unknown compId yields null rather than a
        // model with null parts.
        if (_stmt.step()) {
          final ComponentTableInfoModel _item;
          final ZCComponentTable _tmpComponent_table;
          if (_stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfAppId) && _stmt.isNull(_columnIndexOfType) && _stmt.isNull(_columnIndexOfSectionId) && _stmt.isNull(_columnIndexOfSequenceNumber) && _stmt.isNull(_columnIndexOfRowDataUpdatedTime)) {
            _tmpComponent_table = null;
          } else {
            final String _tmpId;
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(_columnIndexOfId);
            }
            final String _tmpApp_id;
            if (_stmt.isNull(_columnIndexOfAppId)) {
              _tmpApp_id = null;
            } else {
              _tmpApp_id = _stmt.getText(_columnIndexOfAppId);
            }
            final int _tmpType;
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
            final String _tmpSection_id;
            if (_stmt.isNull(_columnIndexOfSectionId)) {
              _tmpSection_id = null;
            } else {
              _tmpSection_id = _stmt.getText(_columnIndexOfSectionId);
            }
            final int _tmpSequence_number;
            _tmpSequence_number = (int) (_stmt.getLong(_columnIndexOfSequenceNumber));
            _tmpComponent_table = new ZCComponentTable(_tmpId,_tmpApp_id,_tmpType,_tmpSection_id,_tmpSequence_number);
            final long _tmpRow_data_updated_time;
            _tmpRow_data_updated_time = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
            _tmpComponent_table.setRow_data_updated_time(_tmpRow_data_updated_time);
          }
          final ZCCreatorComponentTable _tmpZcCreatorComponents_table;
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey != null) {
            _tmpZcCreatorComponents_table = _collectionZcCreatorComponents.get(_tmpKey);
          } else {
            _tmpZcCreatorComponents_table = null;
          }
          final ZCDesignComponentTable _tmpZcDesignComponentInfo_table;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _tmpZcDesignComponentInfo_table = _collectionZcDesignComponentInfo.get(_tmpKey_1);
          } else {
            _tmpZcDesignComponentInfo_table = null;
          }
          final ZCFormComponentInfoTable _tmpZcFormComponentInfo_table;
          final String _tmpKey_2;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_columnIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _tmpZcFormComponentInfo_table = _collectionZcFormComponentInfo.get(_tmpKey_2);
          } else {
            _tmpZcFormComponentInfo_table = null;
          }
          _item = new ComponentTableInfoModel(_tmpComponent_table,_tmpZcCreatorComponents_table,_tmpZcDesignComponentInfo_table,_tmpZcFormComponentInfo_table);
          _result = _item;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns true when at least one component of appId has a creator display_name that contains
  // searchStr; it runs read-only with no transaction because it is a single query.
  @Override
  public boolean isComponentAvailableInAppUsingSearchStr(@NonNull final String appId,
      @NonNull final String searchStr) {
    // searchStr is wrapped in % on both sides, so it matches anywhere in display_name; a % or _
    // inside searchStr also acts as a LIKE wildcard, and an empty searchStr matches every non-null
    // display_name. SQLite's LIKE ignores ASCII case by default, so 'Order' matches 'orders list'.
    final String _sql = "SELECT count(*) > 0 FROM zc_components as comp INNER JOIN zc_creator_components as cc ON comp.id=cc.comp_id WHERE app_id=? AND cc.display_name LIKE ('%' || ? || '%') LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _argIndex = 2;
        if (searchStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, searchStr);
        }
        final boolean _result;
        // An aggregate query returns one row even when no rows match, so the false branch is only
        // a guard.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          // The comparison count(*) > 0 arrives as an integer: 1 gives true and 0 gives false.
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

  // Moves the component with id compId into sectionId without changing its sequence_number; an
  // unknown compId updates no row.
  @Override
  public void updateSectionId(@NonNull final String compId, @NonNull final String sectionId) {
    final String _sql = "UPDATE zc_components SET section_id=? WHERE id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Bind order follows the SQL placeholders, not the parameter list: sectionId is parameter
        // 1 for SET and compId is parameter 2 for WHERE.
        int _argIndex = 1;
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sectionId);
        }
        _argIndex = 2;
        if (compId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compId);
        }
        // One step runs the UPDATE; it produces no rows, so the boolean returned by step is not
        // used.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes the component only when its stored row_data_updated_time is strictly less than
  // lastRowUpdatedTime. Example: a stored time of 100 is removed with a cutoff of 150, but kept
  // with 100 or 90, so a row written at or after the cutoff survives.
  @Override
  public void deleteComponent(@NonNull final String compId, final long lastRowUpdatedTime) {
    final String _sql = "DELETE FROM zc_components WHERE id=? AND row_data_updated_time < ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (compId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compId);
        }
        _argIndex = 2;
        // The cutoff is bound as a 64-bit integer, the same type row_data_updated_time is written
        // with by the adapters.
        _stmt.bindLong(_argIndex, lastRowUpdatedTime);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every zc_components row of appId in one statement inside a write transaction; an
  // unknown appId deletes nothing.
  @Override
  public void deleteComponentUsingAppId(@NonNull final String appId) {
    final String _sql = "DELETE FROM zc_components WHERE app_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because none of these queries need a type converter.
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills _map's values with the zc_creator_components row whose comp_id equals each key, using
  // one IN query per call on the caller's connection and transaction.
  private void __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ZCCreatorComponentTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set returns at once, so no statement is prepared when the main query found no
    // component ids.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys would need more bound parameters than SQLite's default limit on older
    // versions allowed. recursiveFetchArrayMap splits the keys into batches of at most 999, calls
    // this method for each batch and copies the filled values back into _map. Example: 2500 keys
    // run as batches of 999, 999 and 502.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // The columns are listed explicitly, so their positions are fixed and the loop below can use
    // constant indexes 0 to 8.
    _stringBuilder.append("SELECT `comp_id`,`link_name`,`display_name`,`type`,`sub_type`,`is_hidden`,`icon_type`,`icon_class`,`icon_unicode_value` FROM `zc_creator_components` WHERE `comp_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // appendPlaceholders writes one ? per key, separated by commas; for example, three keys give
    // IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    // Keys are bound from 1 upward in key-set order. Rows are matched back by their comp_id value,
    // so this binding order does not affect the result.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, _item);
      }
      _argIndex++;
    }
    try {
      // If no comp_id column is found, the method returns with every value still null, and the
      // finally block still closes the statement.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "comp_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCompId = 0;
      final int _cursorIndexOfLinkName = 1;
      final int _cursorIndexOfDisplayName = 2;
      final int _cursorIndexOfType = 3;
      final int _cursorIndexOfSubType = 4;
      final int _cursorIndexOfIsHidden = 5;
      final int _cursorIndexOfIconType = 6;
      final int _cursorIndexOfIconClass = 7;
      final int _cursorIndexOfIconUnicodeValue = 8;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // containsKey keeps only the keys that were requested. If several rows share a comp_id,
          // the last one read replaces the earlier ones in the map.
          if (_map.containsKey(_tmpKey)) {
            final ZCCreatorComponentTable _item_1;
            final String _tmpComp_id;
            if (_stmt.isNull(_cursorIndexOfCompId)) {
              _tmpComp_id = null;
            } else {
              _tmpComp_id = _stmt.getText(_cursorIndexOfCompId);
            }
            final String _tmpLink_name;
            if (_stmt.isNull(_cursorIndexOfLinkName)) {
              _tmpLink_name = null;
            } else {
              _tmpLink_name = _stmt.getText(_cursorIndexOfLinkName);
            }
            final String _tmpDisplay_name;
            if (_stmt.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplay_name = null;
            } else {
              _tmpDisplay_name = _stmt.getText(_cursorIndexOfDisplayName);
            }
            final int _tmpType;
            _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
            final Integer _tmpSub_type;
            if (_stmt.isNull(_cursorIndexOfSubType)) {
              _tmpSub_type = null;
            } else {
              // sub_type is nullable, so a NULL column becomes a null Integer rather than 0.
              _tmpSub_type = (int) (_stmt.getLong(_cursorIndexOfSubType));
            }
            final boolean _tmpIs_hidden;
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsHidden));
            // is_hidden is stored as an integer; any nonzero value reads as true.
            _tmpIs_hidden = _tmp != 0;
            final int _tmpIcon_type;
            // icon_type, like type, is read without a NULL check, so a NULL column comes back as
            // 0.
            _tmpIcon_type = (int) (_stmt.getLong(_cursorIndexOfIconType));
            final String _tmpIcon_class;
            if (_stmt.isNull(_cursorIndexOfIconClass)) {
              _tmpIcon_class = null;
            } else {
              _tmpIcon_class = _stmt.getText(_cursorIndexOfIconClass);
            }
            final String _tmpIcon_unicode_value;
            if (_stmt.isNull(_cursorIndexOfIconUnicodeValue)) {
              _tmpIcon_unicode_value = null;
            } else {
              _tmpIcon_unicode_value = _stmt.getText(_cursorIndexOfIconUnicodeValue);
            }
            _item_1 = new ZCCreatorComponentTable(_tmpComp_id,_tmpLink_name,_tmpDisplay_name,_tmpType,_tmpSub_type,_tmpIs_hidden,_tmpIcon_type,_tmpIcon_class,_tmpIcon_unicode_value);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }

  // Uses the same empty check, batching and key matching as the creator-component fetch, reading
  // comp_id and text from zc_design_component_info into ZCDesignComponentTable values.
  private void __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ZCDesignComponentTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above 999 keys the work is split into batches just as for creator components, with each
    // batch filled by a recursive call.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // Only two columns are selected, so comp_id is at position 0 and text at position 1.
    _stringBuilder.append("SELECT `comp_id`,`text` FROM `zc_design_component_info` WHERE `comp_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, _item);
      }
      _argIndex++;
    }
    try {
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "comp_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCompId = 0;
      final int _cursorIndexOfText = 1;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            final ZCDesignComponentTable _item_1;
            final String _tmpComp_id;
            if (_stmt.isNull(_cursorIndexOfCompId)) {
              _tmpComp_id = null;
            } else {
              _tmpComp_id = _stmt.getText(_cursorIndexOfCompId);
            }
            final String _tmpText;
            if (_stmt.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _stmt.getText(_cursorIndexOfText);
            }
            _item_1 = new ZCDesignComponentTable(_tmpComp_id,_tmpText);
            // Replaces the null placeholder; a component with no design row keeps null, and the
            // callers pass that null on as the model's design part.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }

  // Uses the same pattern for zc_form_component_info, turning comp_id, both record titles and
  // is_stateless into ZCFormComponentInfoTable values keyed by component id.
  private void __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ZCFormComponentInfoTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // The four selected columns fix the constant indexes 0 to 3 used in the loop below.
    _stringBuilder.append("SELECT `comp_id`,`add_record_title`,`edit_record_title`,`is_stateless` FROM `zc_form_component_info` WHERE `comp_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, _item);
      }
      _argIndex++;
    }
    try {
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "comp_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCompId = 0;
      final int _cursorIndexOfAddRecordTitle = 1;
      final int _cursorIndexOfEditRecordTitle = 2;
      final int _cursorIndexOfIsStateless = 3;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            final ZCFormComponentInfoTable _item_1;
            final String _tmpComp_id;
            if (_stmt.isNull(_cursorIndexOfCompId)) {
              _tmpComp_id = null;
            } else {
              _tmpComp_id = _stmt.getText(_cursorIndexOfCompId);
            }
            final String _tmpAdd_record_title;
            if (_stmt.isNull(_cursorIndexOfAddRecordTitle)) {
              _tmpAdd_record_title = null;
            } else {
              _tmpAdd_record_title = _stmt.getText(_cursorIndexOfAddRecordTitle);
            }
            final String _tmpEdit_record_title;
            if (_stmt.isNull(_cursorIndexOfEditRecordTitle)) {
              _tmpEdit_record_title = null;
            } else {
              _tmpEdit_record_title = _stmt.getText(_cursorIndexOfEditRecordTitle);
            }
            final boolean _tmpIs_stateless;
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsStateless));
            // is_stateless is stored as an integer; a nonzero value reads as true, and 0 or NULL
            // reads as false.
            _tmpIs_stateless = _tmp != 0;
            _item_1 = new ZCFormComponentInfoTable(_tmpComp_id,_tmpAdd_record_title,_tmpEdit_record_title,_tmpIs_stateless);
            // Replaces the placeholder for this comp_id; keys with no form row keep null, which
            // the callers pass on as the model's form part.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
