/*
 * Implements the favourites data-access object over a Room database. It writes and deletes rows of
 * zc_app_favourites_components, keyed by comp_id, and reads favourites back as components joined
 * with three optional detail tables. Each public method does its work inside
 * DBUtil.performBlocking on the shared __db, passing a read-only flag and a transaction flag.
 * getFavouriteComponents makes two passes over one statement. The first pass collects component
 * ids into three maps, three helper queries fill those maps in batches, and the second pass builds
 * a ComponentTableInfoModel per row from the row and the filled maps.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.favourites;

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

import com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouritesTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCComponentTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCCreatorComponentTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCDesignComponentTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable;
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Concrete DAO bound to one RoomDatabase. The three adapters built in the constructor hold the
 * insert-ignore, insert-abort and update-by-comp_id statements that all write methods reuse.
 */
@SuppressWarnings({"deprecation", "removal"})
public final class FavouriteComponentsDao_Impl extends FavouriteComponentsDao {
  // Source of the connection for every performBlocking call in this class.
  private final RoomDatabase __db;

  // INSERT OR IGNORE adapter: a row whose key clashes with an existing row is skipped without
  // raising an error.
  private final EntityInsertAdapter<FavouritesTable> __insertAdapterOfFavouritesTable;

  // INSERT OR ABORT adapter: a key clash raises an exception instead of being skipped, which is
  // what insertOrFail relies on.
  private final EntityInsertAdapter<FavouritesTable> __insertAdapterOfFavouritesTable_1;

  // Update adapter keyed on comp_id. An entity whose comp_id matches no row changes nothing.
  private final EntityDeleteOrUpdateAdapter<FavouritesTable> __updateAdapterOfFavouritesTable;

  public FavouriteComponentsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFavouritesTable = new EntityInsertAdapter<FavouritesTable>() {
      @Override
      protected String createQuery() {
        // Column order here fixes the bind positions 1 to 4 used in bind below.
        return "INSERT OR IGNORE INTO `zc_app_favourites_components` (`comp_id`,`app_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavouritesTable entity) {
        // Nullable text fields are bound as SQL NULL rather than skipped, so each placeholder
        // always receives a value.
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        // Sequence number and update time are primitive numbers and are always bound with
        // bindLong.
        statement.bindLong(3, entity.getSequence_number());
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__insertAdapterOfFavouritesTable_1 = new EntityInsertAdapter<FavouritesTable>() {
      @Override
      protected String createQuery() {
        // Same column list and bindings as the ignore adapter; only the conflict clause differs.
        return "INSERT OR ABORT INTO `zc_app_favourites_components` (`comp_id`,`app_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavouritesTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        statement.bindLong(3, entity.getSequence_number());
        statement.bindLong(4, entity.getRow_data_updated_time());
      }
    };
    this.__updateAdapterOfFavouritesTable = new EntityDeleteOrUpdateAdapter<FavouritesTable>() {
      @Override
      protected String createQuery() {
        // The fifth placeholder belongs to the WHERE clause, so comp_id is bound twice: once as
        // the new value and once as the lookup key.
        return "UPDATE OR ABORT `zc_app_favourites_components` SET `comp_id` = ?,`app_id` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `comp_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavouritesTable entity) {
        if (entity.getComp_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getComp_id());
        }
        if (entity.getApp_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getApp_id());
        }
        statement.bindLong(3, entity.getSequence_number());
        statement.bindLong(4, entity.getRow_data_updated_time());
        // Position 5 repeats comp_id for the WHERE clause. A null comp_id binds NULL there, and
        // comp_id = NULL matches no row.
        if (entity.getComp_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getComp_id());
        }
      }
    };
  }

  @Override
  public long insert(@NonNull final FavouritesTable obj) {
    // Runs as a write inside a transaction and returns the row id reported by the ignore adapter.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfFavouritesTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public long insertOrFail(@NonNull final FavouritesTable obj) {
    // Same path as insert but uses the ABORT adapter, so a duplicate key surfaces as an exception
    // thrown out of performBlocking.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfFavouritesTable_1.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(@NonNull final List<? extends FavouritesTable> objList) {
    // The whole list goes through the ignore adapter in one transaction, so clashing rows are
    // skipped while the rest are written together.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfFavouritesTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public void update(@NonNull final FavouritesTable obj) {
    // Updates the single row whose comp_id matches the entity.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfFavouritesTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(@NonNull final List<? extends FavouritesTable> objList) {
    // handleMultiple applies the keyed update to each element within the same transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfFavouritesTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends FavouritesTable> list) {
    // Runs the superclass implementation inside one write transaction so its steps commit or roll
    // back together. Unit.INSTANCE is returned only because the block must yield a value.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      FavouriteComponentsDao_Impl.super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final FavouritesTable obj) {
    // Single-entity counterpart of the list version, wrapped in the same write transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      FavouriteComponentsDao_Impl.super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @NonNull
  @Override
  public List<ComponentTableInfoModel> getFavouriteComponents(final String appId) {
    // The inner join drops favourites that have no matching zc_components row. Only component
    // columns are selected, and the order follows the favourite's sequence_number, not the
    // component's.
    final String _sql = "SELECT zc.* FROM zc_app_favourites_components as fav INNER JOIN zc_components as zc ON fav.comp_id=zc.id WHERE zc.app_id=? ORDER BY fav.sequence_number";
    // Read-only but run in a transaction, so the main query and the three relation queries read
    // the same snapshot of the tables.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null appId binds NULL, and zc.app_id = NULL is never true in SQL, so a null id yields
        // an empty list.
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // These lookups throw if the select list lacks a column; every other read uses these
        // cached indices.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _cursorIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_id");
        final int _cursorIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
        final int _cursorIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
        // Each map is keyed by component id with null values at first. The fetch helpers replace
        // the values, and duplicate ids collapse to one key.
        final ArrayMap<String, ZCCreatorComponentTable> _collectionZcCreatorComponents = new ArrayMap<String, ZCCreatorComponentTable>();
        final ArrayMap<String, ZCDesignComponentTable> _collectionZcDesignComponentInfo = new ArrayMap<String, ZCDesignComponentTable>();
        final ArrayMap<String, ZCFormComponentInfoTable> _collectionZcFormComponentInfo = new ArrayMap<String, ZCFormComponentInfoTable>();
        // First pass only gathers ids. Each non-null id is added to all three maps so each
        // relation query asks for the same set.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_cursorIndexOfId);
          }
          if (_tmpKey != null) {
            _collectionZcCreatorComponents.put(_tmpKey, null);
          }
          final String _tmpKey_1;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_cursorIndexOfId);
          }
          if (_tmpKey_1 != null) {
            _collectionZcDesignComponentInfo.put(_tmpKey_1, null);
          }
          final String _tmpKey_2;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _stmt.getText(_cursorIndexOfId);
          }
          if (_tmpKey_2 != null) {
            _collectionZcFormComponentInfo.put(_tmpKey_2, null);
          }
        }
        // reset rewinds the statement with its bindings kept, so the second loop re-reads the same
        // rows from the start.
        _stmt.reset();
        // The relations must be filled before the second pass, which reads their values out of the
        // maps.
        __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(_connection, _collectionZcCreatorComponents);
        __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(_connection, _collectionZcDesignComponentInfo);
        __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(_connection, _collectionZcFormComponentInfo);
        final List<ComponentTableInfoModel> _result = new ArrayList<ComponentTableInfoModel>();
        // Second pass builds one model per joined row, in the query's sequence order.
        while (_stmt.step()) {
          final ZCComponentTable _tmp;
          // Yields a null component only when every selected column is NULL; otherwise a
          // ZCComponentTable is built.
          if (_stmt.isNull(_cursorIndexOfId) && _stmt.isNull(_cursorIndexOfAppId) && _stmt.isNull(_cursorIndexOfType) && _stmt.isNull(_cursorIndexOfSectionId) && _stmt.isNull(_cursorIndexOfSequenceNumber) && _stmt.isNull(_cursorIndexOfRowDataUpdatedTime)) {
            _tmp = null;
          } else {
            final String _tmpId;
            if (_stmt.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(_cursorIndexOfId);
            }
            final String _tmpAppId;
            if (_stmt.isNull(_cursorIndexOfAppId)) {
              _tmpAppId = null;
            } else {
              _tmpAppId = _stmt.getText(_cursorIndexOfAppId);
            }
            final int _tmpType;
            // Integer columns are read as long and narrowed to int; a NULL here reads as 0.
            _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
            final String _tmpSectionId;
            if (_stmt.isNull(_cursorIndexOfSectionId)) {
              _tmpSectionId = null;
            } else {
              _tmpSectionId = _stmt.getText(_cursorIndexOfSectionId);
            }
            final int _tmpSequenceNumber;
            _tmpSequenceNumber = (int) (_stmt.getLong(_cursorIndexOfSequenceNumber));
            // row_data_updated_time is not a constructor argument, so it is applied afterwards
            // through its setter.
            _tmp = new ZCComponentTable(_tmpId,_tmpAppId,_tmpType,_tmpSectionId,_tmpSequenceNumber);
            final long _tmpRow_data_updated_time;
            _tmpRow_data_updated_time = _stmt.getLong(_cursorIndexOfRowDataUpdatedTime);
            _tmp.setRow_data_updated_time(_tmpRow_data_updated_time);
          }
          final ZCCreatorComponentTable _tmpZcCreatorComponent;
          final String _tmpKey_3;
          // Each relation lookup repeats the id read. A null id, or an id the helper query did not
          // return, leaves that relation null in the model.
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpKey_3 = null;
          } else {
            _tmpKey_3 = _stmt.getText(_cursorIndexOfId);
          }
          if (_tmpKey_3 != null) {
            _tmpZcCreatorComponent = _collectionZcCreatorComponents.get(_tmpKey_3);
          } else {
            _tmpZcCreatorComponent = null;
          }
          final ZCDesignComponentTable _tmpZcDesignComponentInfo;
          final String _tmpKey_4;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpKey_4 = null;
          } else {
            _tmpKey_4 = _stmt.getText(_cursorIndexOfId);
          }
          if (_tmpKey_4 != null) {
            _tmpZcDesignComponentInfo = _collectionZcDesignComponentInfo.get(_tmpKey_4);
          } else {
            _tmpZcDesignComponentInfo = null;
          }
          final ZCFormComponentInfoTable _tmpZcFormComponentInfo;
          final String _tmpKey_5;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpKey_5 = null;
          } else {
            _tmpKey_5 = _stmt.getText(_cursorIndexOfId);
          }
          if (_tmpKey_5 != null) {
            _tmpZcFormComponentInfo = _collectionZcFormComponentInfo.get(_tmpKey_5);
          } else {
            _tmpZcFormComponentInfo = null;
          }
          // Model holds the component plus up to three detail rows, any of which may be null.
          _result.add(new ComponentTableInfoModel(_tmp,_tmpZcCreatorComponent,_tmpZcDesignComponentInfo,_tmpZcFormComponentInfo));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public boolean isComponentAvailable(final String compId) {
    // count(*) always returns exactly one row, giving 1 or 0. The else branch covers only a
    // statement that yields no row.
    final String _sql = "SELECT count(*) > 0 FROM zc_app_favourites_components as fav WHERE fav.comp_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (compId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compId);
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

  @Override
  public Integer getComponentSequenceNumber(final String compId) {
    // Only the first matching row is read. No row returns null, and a NULL sequence_number also
    // returns null rather than 0.
    final String _sql = "SELECT sequence_number FROM zc_app_favourites_components as fav WHERE fav.comp_id=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (compId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compId);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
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
  public void deleteComponentFromFavourites(final String compId) {
    // Deletes every favourite with this comp_id; a null id binds NULL and deletes nothing.
    final String _sql = "DELETE FROM zc_app_favourites_components WHERE comp_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (compId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, compId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteFavouritesUsingAppId(final String appId) {
    // Clears all favourites of one app; a null appId matches no row.
    final String _sql = "DELETE FROM zc_app_favourites_components WHERE app_id=?";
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

  @Override
  public void deleteOldFavouritesUsingAppId(final String appId, final long networkInitiatedTime) {
    // The comparison is strict. With rows stamped 100 and 200 and networkInitiatedTime 150, only
    // the row at 100 is removed, and a row stamped exactly 150 survives.
    final String _sql = "DELETE FROM zc_app_favourites_components WHERE app_id=? AND row_data_updated_time < ?";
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
        _stmt.bindLong(_argIndex, networkInitiatedTime);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO uses no type converters.
    return Collections.emptyList();
  }

  // Fills the given map's values with zc_creator_components rows whose comp_id equals a key. Keys
  // with no row keep their null value.
  private void __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ZCCreatorComponentTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would produce an IN () list, so the query is skipped.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys would exceed the bound-parameter limit.
    // RelationUtil.recursiveFetchArrayMap calls this method back on smaller sub-maps, e.g. 2500
    // keys become batches of 999, 999 and 502.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipzcCreatorComponentsAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCCreatorComponentTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `comp_id`,`link_name`,`display_name`,`type`,`sub_type`,`is_hidden`,`icon_type`,`icon_class`,`icon_unicode_value` FROM `zc_creator_components` WHERE `comp_id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    // Appends one '?' per key separated by commas, e.g. three keys give ?,?,?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Binding follows the key set's iteration order; IN matching does not depend on that order.
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    try {
      // If comp_id is not in the result columns, the method returns with the map unchanged. The
      // finally block still closes the statement.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "comp_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions match the order of the select list built above.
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
        // Rows are used only for keys that were requested; any other row is ignored.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final ZCCreatorComponentTable _item_1;
          final String _tmpCompId;
          if (_stmt.isNull(_cursorIndexOfCompId)) {
            _tmpCompId = null;
          } else {
            _tmpCompId = _stmt.getText(_cursorIndexOfCompId);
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
            _tmpSub_type = (int) (_stmt.getLong(_cursorIndexOfSubType));
          }
          final boolean _tmpIs_hidden;
          final int _tmp;
          // is_hidden is stored as an integer, and any non-zero value maps to true.
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsHidden));
          _tmpIs_hidden = _tmp != 0;
          final int _tmpIcon_type;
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
          _item_1 = new ZCCreatorComponentTable(_tmpCompId,_tmpLink_name,_tmpDisplay_name,_tmpType,_tmpSub_type,_tmpIs_hidden,_tmpIcon_type,_tmpIcon_class,_tmpIcon_unicode_value);
          // Replaces the null placeholder. If several rows share a comp_id, the last one read
          // wins.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _stmt.close();
    }
  }

  // Same batching and filling pattern as the creator helper, for zc_design_component_info rows
  // with comp_id and text.
  private void __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ZCDesignComponentTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Same 999-key split through RelationUtil, calling this method back on each sub-map.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipzcDesignComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCDesignComponentTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `comp_id`,`text` FROM `zc_design_component_info` WHERE `comp_id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    try {
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "comp_id");
      // A missing comp_id column leaves every design entry null.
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
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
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
          // Stores the design row under its component id, replacing the null placeholder.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _stmt.close();
    }
  }

  // Same pattern again, filling the map from zc_form_component_info with both record titles and
  // the stateless flag.
  private void __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ZCFormComponentInfoTable> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Maps over 999 keys are split into sub-maps by RelationUtil, as in the other helpers.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipzcFormComponentInfoAscomZohoCreatorALocalstorageImplDbUserEntitiesSectionsZCFormComponentInfoTable(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `comp_id`,`add_record_title`,`edit_record_title`,`is_stateless` FROM `zc_form_component_info` WHERE `comp_id` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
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
        // Only requested ids are filled; rows for other ids are skipped.
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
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
          // is_stateless is stored as an integer; non-zero becomes true and 0 or NULL becomes
          // false.
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsStateless));
          _tmpIs_stateless = _tmp != 0;
          _item_1 = new ZCFormComponentInfoTable(_tmpComp_id,_tmpAdd_record_title,_tmpEdit_record_title,_tmpIs_stateless);
          // Replaces the null placeholder so the second pass in getFavouriteComponents finds this
          // form info by id.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
