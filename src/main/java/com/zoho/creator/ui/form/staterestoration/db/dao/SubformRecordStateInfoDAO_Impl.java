/*
 * Stores per-record subform state in the subform_record_state_info table and reads it back, either
 * alone or together with its field-state rows from subform_field_state_info. Every public method
 * runs its SQL through DBUtil.performBlocking on the shared __db: reads are flagged read-only
 * without a transaction, and writes run in a transaction. Inserts go through the single adapter
 * built in the constructor, while deletes and updates prepare their own statements.
 * getSubformRecordWithFieldValuesStateInfo reads the matching rows twice: first it gathers record
 * ids, then fetchSubformFieldStateInfoRelationship fills a list per id, and then it builds the
 * result from the first row. Each prepared statement is closed in a finally block, even when
 * reading throws.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType;
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo;
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordStateInfo;
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordWithFieldValuesStateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubformRecordStateInfoDAO_Impl implements SubformRecordStateInfoDAO {
  // Database whose connections every method borrows through DBUtil.performBlocking; it is also the
  // source of the bind-parameter limit used when fetching relations.
  private final RoomDatabase __db;

  // Insert adapter shared by every insertSFRecordStateInfo call. Because its query uses INSERT OR
  // REPLACE, a row that clashes with an existing key replaces the old row instead of failing.
  private final EntityInsertAdapter<SubformRecordStateInfo> __insertAdapterOfSubformRecordStateInfo;

  public SubformRecordStateInfoDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 4 must follow the column order written in createQuery; reordering one
    // without the other would store values in the wrong columns.
    this.__insertAdapterOfSubformRecordStateInfo = new EntityInsertAdapter<SubformRecordStateInfo>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `subform_record_state_info` (`recordId`,`sessionId`,`baseSubFieldLinkName`,`recordIndex`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SubformRecordStateInfo entity) {
        // A null string property is bound as SQL NULL, so the row is still written.
        if (entity.getRecordId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getRecordId());
        }
        if (entity.getSessionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSessionId());
        }
        if (entity.getBaseSubFieldLinkName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getBaseSubFieldLinkName());
        }
        // recordIndex is a primitive int, so it is always bound as a number and never as NULL.
        statement.bindLong(4, entity.getRecordIndex());
      }
    };
  }

  @Override
  public Long insertSFRecordStateInfo(@NonNull final SubformRecordStateInfo sfRecordStateInfo) {
    // The flags are false for read-only and true for transaction, so the insert is atomic. The
    // returned Long is the rowid that insertAndReturnId reports for the row just written.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSubformRecordStateInfo.insertAndReturnId(_connection, sfRecordStateInfo);
    });
  }

  @Override
  public List<SubformRecordStateInfo> getSFRecordStateInfo(
      @Nullable final String baseSubFieldLinkName) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // When baseSubFieldLinkName is null, the bound NULL makes "= ?" compare with NULL, which SQL
      // never treats as equal, so the result is an empty list. Rows come back in ascending
      // recordIndex order, for example 0, 1, 2.
      final String _sql = "SELECT * FROM subform_record_state_info WHERE baseSubFieldLinkName = ? ORDER BY recordIndex ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (baseSubFieldLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, baseSubFieldLinkName);
        }
        // Columns are looked up by name because the query uses SELECT *; a missing column throws
        // instead of silently reading the wrong position.
        final int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordId");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfBaseSubFieldLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseSubFieldLinkName");
        final int _columnIndexOfRecordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordIndex");
        final List<SubformRecordStateInfo> _result = new ArrayList<SubformRecordStateInfo>();
        // Each result row becomes one SubformRecordStateInfo, so the list keeps the SQL order.
        while (_stmt.step()) {
          final SubformRecordStateInfo _item;
          final String _tmpRecordId;
          if (_stmt.isNull(_columnIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _stmt.getText(_columnIndexOfRecordId);
          }
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final String _tmpBaseSubFieldLinkName;
          if (_stmt.isNull(_columnIndexOfBaseSubFieldLinkName)) {
            _tmpBaseSubFieldLinkName = null;
          } else {
            _tmpBaseSubFieldLinkName = _stmt.getText(_columnIndexOfBaseSubFieldLinkName);
          }
          final int _tmpRecordIndex;
          // recordIndex is read as a 64-bit value and narrowed to int, so a stored value outside
          // the int range would wrap.
          _tmpRecordIndex = (int) (_stmt.getLong(_columnIndexOfRecordIndex));
          _item = new SubformRecordStateInfo(_tmpRecordId,_tmpSessionId,_tmpBaseSubFieldLinkName,_tmpRecordIndex);
          _result.add(_item);
        }
        // If no row matches, an empty list is returned rather than null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public SubformRecordStateInfo getSFRecordStateInfoByIndex(
      @Nullable final String baseSubFieldLinkName, final int index) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // If several rows share the same link name and index, only the first one stepped is
      // returned. A null link name matches nothing, so the method returns null.
      final String _sql = "SELECT * FROM subform_record_state_info WHERE baseSubFieldLinkName = ? AND recordIndex = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (baseSubFieldLinkName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, baseSubFieldLinkName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, index);
        final int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordId");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfBaseSubFieldLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseSubFieldLinkName");
        final int _columnIndexOfRecordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordIndex");
        final SubformRecordStateInfo _result;
        // The statement is stepped once at most, so when there are no rows the method returns
        // null.
        if (_stmt.step()) {
          final String _tmpRecordId;
          if (_stmt.isNull(_columnIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _stmt.getText(_columnIndexOfRecordId);
          }
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final String _tmpBaseSubFieldLinkName;
          if (_stmt.isNull(_columnIndexOfBaseSubFieldLinkName)) {
            _tmpBaseSubFieldLinkName = null;
          } else {
            _tmpBaseSubFieldLinkName = _stmt.getText(_columnIndexOfBaseSubFieldLinkName);
          }
          final int _tmpRecordIndex;
          _tmpRecordIndex = (int) (_stmt.getLong(_columnIndexOfRecordIndex));
          _result = new SubformRecordStateInfo(_tmpRecordId,_tmpSessionId,_tmpBaseSubFieldLinkName,_tmpRecordIndex);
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
  public SubformRecordWithFieldValuesStateInfo getSubformRecordWithFieldValuesStateInfo(
      @Nullable final String recordId) {
    // The statement is stepped in two passes over the same rows. The first pass only collects keys
    // for the relation lookup, and the second builds the returned object.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM subform_record_state_info WHERE recordId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (recordId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, recordId);
        }
        final int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordId");
        final int _columnIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
        final int _columnIndexOfBaseSubFieldLinkName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseSubFieldLinkName");
        final int _columnIndexOfRecordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordIndex");
        // Maps each recordId to the list that fetchSubformFieldStateInfoRelationship will append
        // field-state rows to. An id seen on several rows gets only one list.
        final ArrayMap<String, ArrayList<SubformFieldValueStateInfo>> _collectionFieldValueStates = new ArrayMap<String, ArrayList<SubformFieldValueStateInfo>>();
        // First pass: rows with a NULL recordId are skipped, so they never get a relation lookup.
        while (_stmt.step()) {
          if (_stmt.isNull(_columnIndexOfRecordId)) {
            continue;
          }
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfRecordId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfRecordId);
          }
          if (_tmpKey == null) {
            continue;
          }
          if (!_collectionFieldValueStates.containsKey(_tmpKey)) {
            _collectionFieldValueStates.put(_tmpKey, new ArrayList<SubformFieldValueStateInfo>());
          }
        }
        // reset rewinds the statement to before its first row, so the second pass starts again
        // from the top. The bound recordId is kept for the second pass.
        _stmt.reset();
        // The lists must be filled before the second pass, because the result takes the list
        // object straight from the map.
        fetchSubformFieldStateInfoRelationship(_connection, _collectionFieldValueStates);
        final SubformRecordWithFieldValuesStateInfo _result;
        // Only the first row becomes the result; if recordId matched no row, the method returns
        // null.
        if (_stmt.step()) {
          final SubformRecordStateInfo _tmpRecordStateInfo;
          final String _tmpRecordId_1;
          if (_stmt.isNull(_columnIndexOfRecordId)) {
            _tmpRecordId_1 = null;
          } else {
            _tmpRecordId_1 = _stmt.getText(_columnIndexOfRecordId);
          }
          final String _tmpSessionId;
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfSessionId);
          }
          final String _tmpBaseSubFieldLinkName;
          if (_stmt.isNull(_columnIndexOfBaseSubFieldLinkName)) {
            _tmpBaseSubFieldLinkName = null;
          } else {
            _tmpBaseSubFieldLinkName = _stmt.getText(_columnIndexOfBaseSubFieldLinkName);
          }
          final int _tmpRecordIndex;
          _tmpRecordIndex = (int) (_stmt.getLong(_columnIndexOfRecordIndex));
          _tmpRecordStateInfo = new SubformRecordStateInfo(_tmpRecordId_1,_tmpSessionId,_tmpBaseSubFieldLinkName,_tmpRecordIndex);
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfRecordId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfRecordId);
          }
          final ArrayList<SubformFieldValueStateInfo> _tmpCollectionFieldValueStatesItem;
          // The list from the map holds every field-state row whose recordId equals this key. For
          // a key with no field rows it is the empty list created in the first pass.
          if (_tmpKey_1 != null) {
            _tmpCollectionFieldValueStatesItem = _collectionFieldValueStates.get(_tmpKey_1);
          } else {
            // A record with a NULL id has no list in the map, so it is given a new empty list
            // instead.
            _tmpCollectionFieldValueStatesItem = new ArrayList<SubformFieldValueStateInfo>();
          }
          _result = new SubformRecordWithFieldValuesStateInfo(_tmpRecordStateInfo,_tmpCollectionFieldValueStatesItem);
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
  public void deleteSFRecordStateInfo(@NonNull final String recordId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every row whose recordId matches. Field-state rows in subform_field_state_info are
      // not touched by this statement, and a non-matching id changes nothing.
      final String _sql = "DELETE FROM subform_record_state_info WHERE recordId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (recordId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, recordId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void updateSFRecordIndex(@NonNull final String recordId, final int recordIndex) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Only the row or rows with this recordId change. The indexes of the other records are not
      // shifted, so keeping the order consistent is left to the callers.
      final String _sql = "UPDATE subform_record_state_info SET recordIndex = ? WHERE recordId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordIndex);
        _argIndex = 2;
        if (recordId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, recordId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void clearAllSubformRecordStateInfo() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Empties the whole table for every session in one transaction.
      final String _sql = "DELETE FROM subform_record_state_info";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void clearSubformRecordStateInfoBySession(@NonNull final String sessionId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Deletes the rows of one session only; rows of other sessions stay.
      final String _sql = "DELETE FROM subform_record_state_info WHERE sessionId =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sessionId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps stored enum-name text to FieldValueType by exact, case-sensitive match. For example "URL"
  // gives FieldValueType.URL, but "url" or any other unlisted string throws
  // IllegalArgumentException, which ends the whole relation fetch.
  private FieldValueType __FieldValueType_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "TEXT": {
        return FieldValueType.TEXT;
      }
      case "NAME": {
        return FieldValueType.NAME;
      }
      case "SINGLE_CHOICE": {
        return FieldValueType.SINGLE_CHOICE;
      }
      case "MULTI_CHOICE": {
        return FieldValueType.MULTI_CHOICE;
      }
      case "ADDRESS": {
        return FieldValueType.ADDRESS;
      }
      case "PHONE_NUMBER": {
        return FieldValueType.PHONE_NUMBER;
      }
      case "FILE": {
        return FieldValueType.FILE;
      }
      case "AR": {
        return FieldValueType.AR;
      }
      case "URL": {
        return FieldValueType.URL;
      }
      case "UNKNOWN": {
        return FieldValueType.UNKNOWN;
      }
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  // Appends, to each list in _map, the subform_field_state_info rows whose recordId equals that
  // list's key. Rows are added to the caller's own lists, so nothing is returned.
  private void fetchSubformFieldStateInfoRelationship(@NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<SubformFieldValueStateInfo>> _map) {
    final Set<String> _mapKeyset = _map.keySet();
    // With no keys there is nothing to match, so no query is run and all lists stay as they were.
    if (_mapKeyset.isEmpty()) {
      return;
    }
    // If there are more keys than the database allows as bind parameters, recursiveFetchArrayMap
    // splits the map into smaller maps. It calls this method again for each one, so every single
    // query stays within the limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        fetchSubformFieldStateInfoRelationship(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _sb = new StringBuilder();
    _sb.append("SELECT `fieldId`,`fieldLinkName`,`fieldValueType`,`isHidden`,`isDisabled`,`rowID`,`recordId` FROM `subform_field_state_info` WHERE `recordId` IN (");
    // One placeholder is added per key; for example, three keys give "IN (?,?,?)".
    final int _inputSize = _mapKeyset == null ? 1 : _mapKeyset.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    {
      int _argIndex = 1;
      if (_mapKeyset == null) {
        _stmt.bindNull(_argIndex);
      } else {
        // Keys are bound from index 1 upward in key-set iteration order, one per placeholder.
        for (String _item : _mapKeyset) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
      }
    }
    try {
      // If the result has no recordId column, rows cannot be matched to lists, so the method
      // returns without adding anything.
      final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "recordId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions 0 to 6 follow the column order of the explicit SELECT list above; changing
      // that list means changing these numbers.
      final int _columnIndexOfFieldId = 0;
      final int _columnIndexOfFieldLinkName = 1;
      final int _columnIndexOfFieldValueType = 2;
      final int _columnIndexOfIsHidden = 3;
      final int _columnIndexOfIsDisabled = 4;
      final int _columnIndexOfRowID = 5;
      final int _columnIndexOfRecordId = 6;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // A row whose recordId has no list in the map is skipped.
          final ArrayList<SubformFieldValueStateInfo> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final SubformFieldValueStateInfo _item_1;
            final String _tmpFieldId;
            if (_stmt.isNull(_columnIndexOfFieldId)) {
              _tmpFieldId = null;
            } else {
              _tmpFieldId = _stmt.getText(_columnIndexOfFieldId);
            }
            final String _tmpFieldLinkName;
            if (_stmt.isNull(_columnIndexOfFieldLinkName)) {
              _tmpFieldLinkName = null;
            } else {
              _tmpFieldLinkName = _stmt.getText(_columnIndexOfFieldLinkName);
            }
            final FieldValueType _tmpFieldValueType;
            final String _tmp;
            _tmp = _stmt.getText(_columnIndexOfFieldValueType);
            _tmpFieldValueType = __FieldValueType_stringToEnum(_tmp);
            final boolean _tmpIsHidden;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsHidden));
            // Stored flags are integers, and any non-zero value counts as true. For example, 1
            // gives true and 0 gives false.
            _tmpIsHidden = _tmp_1 != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsDisabled));
            _tmpIsDisabled = _tmp_2 != 0;
            final long _tmpRowID;
            _tmpRowID = _stmt.getLong(_columnIndexOfRowID);
            final String _tmpRecordId;
            if (_stmt.isNull(_columnIndexOfRecordId)) {
              _tmpRecordId = null;
            } else {
              _tmpRecordId = _stmt.getText(_columnIndexOfRecordId);
            }
            _item_1 = new SubformFieldValueStateInfo(_tmpFieldId,_tmpFieldLinkName,_tmpFieldValueType,_tmpIsHidden,_tmpIsDisabled,_tmpRowID,_tmpRecordId);
            // Appending to the shared list is how the caller sees the rows, through the same map
            // object it passed in.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
