/*
 * Stores links between object sessions and their referrers (a reference type plus a reference id)
 * in object_session_references, and finds or deletes object_sessions rows that no referenced
 * session reaches. Every method runs its SQL through DBUtil.performBlocking on the shared
 * RoomDatabase; the second and third arguments are the read-only and in-transaction flags. Writes
 * pass false, true, and the one query passes true, false. The three adapters built in the
 * constructor bind an entity's fields in column order id, obj_id, reference_type, reference_id.
 * The insertOrUpdate overloads wrap the superclass's logic in one write transaction.
 */
package com.zoho.creator.a.localstorage.app.db.dao.objectsession;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionReferenceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObjectSessionReferenceDao_Impl extends ObjectSessionReferenceDao {
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a row that breaks a uniqueness constraint is skipped instead of
  // raising an error.
  private final EntityInsertAdapter<ObjectSessionReferenceTable> __insertAdapterOfObjectSessionReferenceTable;

  // Same columns and binding as the ignore adapter, but ABORT makes a constraint conflict throw
  // and undo the statement.
  private final EntityInsertAdapter<ObjectSessionReferenceTable> __insertOrAbortAdapterOfObjectSessionReferenceTable;

  // Matches rows by id and rewrites all four columns.
  private final EntityDeleteOrUpdateAdapter<ObjectSessionReferenceTable> __updateAdapterOfObjectSessionReferenceTable;

  public ObjectSessionReferenceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfObjectSessionReferenceTable = new EntityInsertAdapter<ObjectSessionReferenceTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key; for example, id
        // 0 is stored under a generated key, while id 7 is inserted as 7.
        return "INSERT OR IGNORE INTO `object_session_references` (`id`,`obj_id`,`reference_type`,`reference_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ObjectSessionReferenceTable entity) {
        statement.bindLong(1, entity.getId());
        // Nullable text fields are bound with bindNull, since bindText takes a non-null string.
        if (entity.getObj_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getObj_id());
        }
        statement.bindLong(3, entity.getReference_type());
        if (entity.getReference_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getReference_id());
        }
      }
    };
    this.__insertOrAbortAdapterOfObjectSessionReferenceTable = new EntityInsertAdapter<ObjectSessionReferenceTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `object_session_references` (`id`,`obj_id`,`reference_type`,`reference_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ObjectSessionReferenceTable entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getObj_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getObj_id());
        }
        statement.bindLong(3, entity.getReference_type());
        if (entity.getReference_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getReference_id());
        }
      }
    };
    this.__updateAdapterOfObjectSessionReferenceTable = new EntityDeleteOrUpdateAdapter<ObjectSessionReferenceTable>() {
      @Override
      @NonNull
      protected String createQuery() {
        // id is both set and matched using the same entity value, so an update never moves a row
        // to another key.
        return "UPDATE OR ABORT `object_session_references` SET `id` = ?,`obj_id` = ?,`reference_type` = ?,`reference_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ObjectSessionReferenceTable entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getObj_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getObj_id());
        }
        statement.bindLong(3, entity.getReference_type());
        if (entity.getReference_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getReference_id());
        }
        // The fifth placeholder is the WHERE id; an entity whose id matches no row changes
        // nothing.
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  @SuppressWarnings("unchecked")
  public long insert(@NonNull final ObjectSessionReferenceTable obj) {
    Objects.requireNonNull(obj);
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns the row id the adapter reports for the inserted row.
      return __insertAdapterOfObjectSessionReferenceTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public long insertOrFail(@NonNull final ObjectSessionReferenceTable obj) {
    Objects.requireNonNull(obj);
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertOrAbortAdapterOfObjectSessionReferenceTable.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public void insertAll(@NonNull final List<? extends ObjectSessionReferenceTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list is inserted on one connection inside one transaction; with OR IGNORE, a
      // conflicting element is skipped without stopping the rest.
      __insertAdapterOfObjectSessionReferenceTable.insert(_connection, objList);
      return null;
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public void update(@NonNull final ObjectSessionReferenceTable obj) {
    Objects.requireNonNull(obj);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfObjectSessionReferenceTable.handle(_connection, obj);
      return null;
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public void updateAll(@NonNull final List<? extends ObjectSessionReferenceTable> objList) {
    Objects.requireNonNull(objList);
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Applies each element's update in turn within the same transaction.
      __updateAdapterOfObjectSessionReferenceTable.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends ObjectSessionReferenceTable> list) {
    // The superclass steps share this transaction, so they commit together or roll back together.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final ObjectSessionReferenceTable obj) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public List<String> getAllUnReferencedObjectIds() {
    // The recursive view first takes every session that has a reference row, then repeatedly adds
    // the parent of any session already in the view. UNION drops repeats, so a parent cycle ends.
    // The outer query keeps sessions absent from the view. Example: C is referenced, C's parent is
    // B and B's parent is A, while D has no reference and its parent is A. The view holds C, B and
    // A, so the result is D.
    final String _sql = "SELECT id FROM object_sessions WHERE id in (with recursive myview(obj_id, parent_obj_session_id) as (select obj.id, obj.parent_obj_session_id from object_sessions as obj INNER JOIN object_session_references as ref on obj.id=ref.obj_id UNION SELECT obj.id, obj.parent_obj_session_id FROM object_sessions obj INNER JOIN myview ON obj.id=myview.parent_obj_session_id WHERE obj.id=myview.parent_obj_session_id)\n"
            + "select obj.id from object_sessions as obj LEFT JOIN myview on obj.id=myview.obj_id WHERE myview.obj_id is NULL)";
    // Read-only and outside a transaction, which matches a query that only selects.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // A NULL id column becomes a null element rather than being skipped.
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

  @Override
  protected void unmapObjectId(final String objId, final int refType, final String refId) {
    // SQL equality with NULL never matches, so a null objId or refId bound here deletes no rows.
    final String _sql = "DELETE FROM object_session_references WHERE obj_id=? AND reference_type=? AND reference_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (objId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, refType);
        _argIndex = 3;
        if (refId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, refId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  protected void removeReferrer(final int refType, final String refId) {
    // Deletes every mapping owned by one referrer, whatever object it points to; a null refId
    // matches nothing.
    final String _sql = "DELETE FROM object_session_references WHERE reference_type=? AND reference_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, refType);
        _argIndex = 2;
        if (refId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, refId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public void removeReferrer(final int refType, final List<String> refIdList) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM object_session_references WHERE reference_type=? AND reference_id in (");
    final int _inputSize = refIdList.size();
    // Adds one placeholder per list element; for example, three ids give "in (?,?,?)", with
    // refType bound at index 1 and the ids at 2, 3 and 4.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, refType);
        _argIndex = 2;
        // Binding starts at index 2 because index 1 holds refType, and the index advances once per
        // element to stay in line with the placeholders.
        for (String _item : refIdList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public void removeAllReferences() {
    // Clears every mapping; a later deleteAllUnReferencedObjects then finds no referenced sessions
    // and deletes every object session.
    final String _sql = "DELETE FROM object_session_references";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public void deleteAllUnReferencedObjects() {
    // Uses the same recursive selection as getAllUnReferencedObjectIds, so it deletes exactly the
    // ids that method would list at that moment. Ancestors of referenced sessions are kept even
    // when they have no reference row of their own.
    final String _sql = "DELETE FROM object_sessions WHERE id in (with recursive myview(obj_id, parent_obj_session_id) as (select obj.id, obj.parent_obj_session_id from object_sessions as obj INNER JOIN object_session_references as ref on obj.id=ref.obj_id UNION SELECT obj.id, obj.parent_obj_session_id FROM object_sessions obj INNER JOIN myview ON obj.id=myview.parent_obj_session_id WHERE obj.id=myview.parent_obj_session_id)\n"
            + "select obj.id from object_sessions as obj LEFT JOIN myview on obj.id=myview.obj_id WHERE myview.obj_id is NULL)";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no type converters, so the list is empty.
    return Collections.emptyList();
  }
}
