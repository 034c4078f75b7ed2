/*
 * Stores and reads user rows in the `users` SQLite table, implementing the abstract UserDao on top
 * of a RoomDatabase. Each public method wraps its SQL in a lambda over a SQLiteConnection and
 * hands it to DBUtil.performBlocking. Writes run in a read-write transaction; reads run on a
 * read-only connection without a transaction. Whole-entity inserts and updates go through three
 * adapters that the constructor builds once, each binding the same fourteen columns in one fixed
 * order. The narrower queries prepare their own statement, bind zuid (or NULL), step it and close
 * it in a finally block, and every WHERE clause filters on zuid.
 */
package com.zoho.creator.a.localstorage.impl.db.common.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.common.entities.UserTable;
import com.zoho.creator.a.localstorage.impl.db.common.model.UserWorkSpaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Extends UserDao so that the superclass's insertOrUpdate logic can run inside this class's
 * write-transaction wrapper, while every other override issues its own SQL through an adapter or a
 * prepared statement.
 */
public final class UserDao_Impl extends UserDao {
   /**
    * Database that every operation runs against; performBlocking takes connections and opens
    * transactions from it.
    */
   private final RoomDatabase __db;
   /**
    * Adapter used by insert and insertAll. Its OR IGNORE clause makes SQLite skip, without an
    * error, a row that would break a uniqueness or primary-key constraint, so an existing row
    * stays unchanged.
    */
   private final EntityInsertAdapter<UserTable> __insertAdapterOfUserTable;
   /**
    * Adapter used only by insertOrFail. OR ABORT makes a constraint conflict raise an error and
    * undo that statement's changes, so a duplicate reaches the caller as an exception from
    * performBlocking instead of being skipped.
    */
   private final EntityInsertAdapter<UserTable> __insertAdapterOfUserTable_1;
   /**
    * Adapter shared by update and updateAll. It rewrites all fourteen columns of the row whose
    * zuid equals the entity's own zuid.
    */
   private final EntityDeleteOrUpdateAdapter<UserTable> __updateAdapterOfUserTable;

   /**
    * Builds the three adapters once. They hold only query text and binding logic, so each instance
    * is reused for every call.
    */
   public UserDao_Impl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertAdapterOfUserTable = new EntityInsertAdapter<UserTable>() {
         @Override
         @NonNull
         protected String createQuery() {
            // Placeholder positions 1 to 14 follow the column list exactly, and bind below must
            // use the same numbering. Adding a column means changing the list, the placeholder
            // count and all three bind methods together.
            return "INSERT OR IGNORE INTO `users` (`zuid`,`email_id`,`mobile_number`,`full_name`,`display_name`,`gender`,`country`,`language`,`timezone`,`default_workspace_id`,`my_workspace_id`,`is_c6_account`,`row_data_updated_time`,`workspace_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SQLiteStatement statement, @NonNull final UserTable entity) {
            // Each nullable text field binds SQL NULL when its getter returns null, because
            // bindText is only given a real string.
            if (entity.getZuid() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getZuid());
            }

            if (entity.getEmail_id() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getEmail_id());
            }

            if (entity.getMobile_number() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getMobile_number());
            }

            if (entity.getFull_name() == null) {
               statement.bindNull(4);
            } else {
               statement.bindText(4, entity.getFull_name());
            }

            if (entity.getDisplay_name() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getDisplay_name());
            }

            // gender is a primitive number, so it is bound without a null check; the readers
            // narrow it back to int with a cast.
            statement.bindLong(6, (long)entity.getGender());
            if (entity.getCountry() == null) {
               statement.bindNull(7);
            } else {
               statement.bindText(7, entity.getCountry());
            }

            if (entity.getLanguage() == null) {
               statement.bindNull(8);
            } else {
               statement.bindText(8, entity.getLanguage());
            }

            if (entity.getTimezone() == null) {
               statement.bindNull(9);
            } else {
               statement.bindText(9, entity.getTimezone());
            }

            if (entity.getDefaultWorkspaceId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindText(10, entity.getDefaultWorkspaceId());
            }

            if (entity.getMyWorkSpaceId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindText(11, entity.getMyWorkSpaceId());
            }

            // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers treat
            // any non-zero value as true.
            long _tmp = entity.isC6Account() ? 1L : 0L;
            statement.bindLong(12, _tmp);
            // Both timestamps are bound as integers. A workspace_list_cache_last_updated_time
            // above zero is what isWorkListCacheExists reports as an existing cache.
            statement.bindLong(13, (long)entity.getRowDataUpdatedTime());
            statement.bindLong(14, (long)entity.getWorkspaceListCacheLastUpdatedTime());
         }
      };
      this.__insertAdapterOfUserTable_1 = new EntityInsertAdapter<UserTable>() {
         @Override
         @NonNull
         protected String createQuery() {
            // Same columns and bindings as the first adapter; only the conflict clause differs, so
            // the two bind methods must stay identical.
            return "INSERT OR ABORT INTO `users` (`zuid`,`email_id`,`mobile_number`,`full_name`,`display_name`,`gender`,`country`,`language`,`timezone`,`default_workspace_id`,`my_workspace_id`,`is_c6_account`,`row_data_updated_time`,`workspace_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SQLiteStatement statement, @NonNull final UserTable entity) {
            if (entity.getZuid() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getZuid());
            }

            if (entity.getEmail_id() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getEmail_id());
            }

            if (entity.getMobile_number() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getMobile_number());
            }

            if (entity.getFull_name() == null) {
               statement.bindNull(4);
            } else {
               statement.bindText(4, entity.getFull_name());
            }

            if (entity.getDisplay_name() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getDisplay_name());
            }

            statement.bindLong(6, (long)entity.getGender());
            if (entity.getCountry() == null) {
               statement.bindNull(7);
            } else {
               statement.bindText(7, entity.getCountry());
            }

            if (entity.getLanguage() == null) {
               statement.bindNull(8);
            } else {
               statement.bindText(8, entity.getLanguage());
            }

            if (entity.getTimezone() == null) {
               statement.bindNull(9);
            } else {
               statement.bindText(9, entity.getTimezone());
            }

            if (entity.getDefaultWorkspaceId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindText(10, entity.getDefaultWorkspaceId());
            }

            if (entity.getMyWorkSpaceId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindText(11, entity.getMyWorkSpaceId());
            }

            long _tmp = entity.isC6Account() ? 1L : 0L;
            statement.bindLong(12, _tmp);
            statement.bindLong(13, (long)entity.getRowDataUpdatedTime());
            statement.bindLong(14, (long)entity.getWorkspaceListCacheLastUpdatedTime());
         }
      };
      this.__updateAdapterOfUserTable = new EntityDeleteOrUpdateAdapter<UserTable>() {
         @Override
         @NonNull
         protected String createQuery() {
            // Positions 1 to 14 set every column, including zuid itself, and position 15 is the
            // WHERE key. Binding the entity's zuid to both positions keeps the key unchanged and
            // selects the row to overwrite.
            return "UPDATE OR ABORT `users` SET `zuid` = ?,`email_id` = ?,`mobile_number` = ?,`full_name` = ?,`display_name` = ?,`gender` = ?,`country` = ?,`language` = ?,`timezone` = ?,`default_workspace_id` = ?,`my_workspace_id` = ?,`is_c6_account` = ?,`row_data_updated_time` = ?,`workspace_list_cache_last_updated_time` = ? WHERE `zuid` = ?";
         }

         @Override
         protected void bind(@NonNull final SQLiteStatement statement, @NonNull final UserTable entity) {
            if (entity.getZuid() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getZuid());
            }

            if (entity.getEmail_id() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getEmail_id());
            }

            if (entity.getMobile_number() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getMobile_number());
            }

            if (entity.getFull_name() == null) {
               statement.bindNull(4);
            } else {
               statement.bindText(4, entity.getFull_name());
            }

            if (entity.getDisplay_name() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getDisplay_name());
            }

            statement.bindLong(6, (long)entity.getGender());
            if (entity.getCountry() == null) {
               statement.bindNull(7);
            } else {
               statement.bindText(7, entity.getCountry());
            }

            if (entity.getLanguage() == null) {
               statement.bindNull(8);
            } else {
               statement.bindText(8, entity.getLanguage());
            }

            if (entity.getTimezone() == null) {
               statement.bindNull(9);
            } else {
               statement.bindText(9, entity.getTimezone());
            }

            if (entity.getDefaultWorkspaceId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindText(10, entity.getDefaultWorkspaceId());
            }

            if (entity.getMyWorkSpaceId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindText(11, entity.getMyWorkSpaceId());
            }

            long _tmp = entity.isC6Account() ? 1L : 0L;
            statement.bindLong(12, _tmp);
            statement.bindLong(13, (long)entity.getRowDataUpdatedTime());
            statement.bindLong(14, (long)entity.getWorkspaceListCacheLastUpdatedTime());
            // A null zuid binds NULL at position 15. Since zuid = NULL is never true in SQL, such
            // an entity updates no row.
            if (entity.getZuid() == null) {
               statement.bindNull(15);
            } else {
               statement.bindText(15, entity.getZuid());
            }
         }
      };
   }

   @Override
   public long insert(@NonNull final UserTable obj) {
      // The explicit check throws NullPointerException for callers that ignore the @NonNull
      // contract, before any connection is taken.
      if (obj == null) {
         throw new NullPointerException();
      } else {
         // insertAndReturnId runs the OR IGNORE insert and returns a row id. Passing isReadOnly
         // false and inTransaction true makes performBlocking run it inside a write transaction.
         Function1<SQLiteConnection, Long> _action = (_connection) -> (this.__insertAdapterOfUserTable.insertAndReturnId(_connection, obj));
         // The lambda's boxed Long is unboxed here to the primitive return type.
         return (Long)DBUtil.performBlocking(this.__db, false, true, _action);
      }
   }

   @Override
   public long insertOrFail(@NonNull final UserTable obj) {
      if (obj == null) {
         throw new NullPointerException();
      } else {
         // Identical to insert except that it uses the OR ABORT adapter, so a conflicting row
         // throws instead of being skipped.
         Function1<SQLiteConnection, Long> _action = (_connection) -> (this.__insertAdapterOfUserTable_1.insertAndReturnId(_connection, obj));
         return (Long)DBUtil.performBlocking(this.__db, false, true, _action);
      }
   }

   @Override
   public void insertAll(@NonNull final List<? extends UserTable> objList) {
      if (objList == null) {
         throw new NullPointerException();
      } else {
         Function1<SQLiteConnection, Unit> _action = (_connection) -> {
            // All rows are inserted inside one transaction. A conflicting row is skipped by OR
            // IGNORE while the others still go in, and an empty list inserts nothing.
            this.__insertAdapterOfUserTable.insert(_connection, objList);
            return Unit.INSTANCE;
         };
         DBUtil.performBlocking(this.__db, false, true, _action);
      }
   }

   @Override
   public void update(@NonNull final UserTable obj) {
      if (obj == null) {
         throw new NullPointerException();
      } else {
         Function1<SQLiteConnection, Unit> _action = (_connection) -> {
            // handle binds the entity and runs the update once. A zuid that matches no row changes
            // nothing and raises no error.
            this.__updateAdapterOfUserTable.handle(_connection, obj);
            return Unit.INSTANCE;
         };
         DBUtil.performBlocking(this.__db, false, true, _action);
      }
   }

   @Override
   public void updateAll(@NonNull final List<? extends UserTable> objList) {
      if (objList == null) {
         throw new NullPointerException();
      } else {
         Function1<SQLiteConnection, Unit> _action = (_connection) -> {
            // handleMultiple updates each entity in turn inside the single transaction that
            // performBlocking opened, so an exception on any element rolls back the updates made
            // before it.
            this.__updateAdapterOfUserTable.handleMultiple(_connection, objList);
            return Unit.INSTANCE;
         };
         DBUtil.performBlocking(this.__db, false, true, _action);
      }
   }

   @Override
   public void insertOrUpdate(@NonNull final List<? extends UserTable> list) {
      // Unlike the other writers, this method ignores the supplied connection and delegates to the
      // superclass's insertOrUpdate. Wrapping that call in performBlocking with inTransaction true
      // keeps the superclass's inserts and updates inside one write transaction, so they commit or
      // roll back together.
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         super.insertOrUpdate(list);
         return Unit.INSTANCE;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public void insertOrUpdate(@NonNull final UserTable obj) {
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         // Single-entity counterpart of the list version above. The superclass logic runs while
         // the same kind of write transaction is open.
         super.insertOrUpdate(obj);
         return Unit.INSTANCE;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public boolean isZohoUserCacheAvailable() {
      // count(*) > 0 always yields exactly one row holding 1 or 0, even on an empty table. The
      // stored value therefore decides the result; the false branch after a failed step() is only
      // a fallback.
      String _sql = "SELECT count(*) > 0 FROM users";
      Function1<SQLiteConnection, Boolean> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         boolean _result_1;
         try {
            boolean _result;
            label55: {
               if (_stmt.step()) {
                  // The value is 1 or 0, so narrowing it to int loses nothing.
                  int _tmp = (int)_stmt.getLong(0);
                  if (_tmp != 0) {
                     _result = true;
                     break label55;
                  }
               }

               _result = false;
            }

            _result_1 = _result;
         } finally {
            _stmt.close();
         }

         return _result_1;
      };
      // Reads pass isReadOnly true and inTransaction false, so the query runs on a read-only
      // connection without opening a transaction.
      return (Boolean)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   @NonNull
   public boolean isZohoUserCacheAvailable(@Nullable final String zuid) {
      // Counts rows with the given zuid, and any count above zero gives true. Example: two rows
      // for one zuid give 2, which is non-zero, so the result is true; no rows give 0, so it is
      // false.
      String _sql = "SELECT count(*) FROM users where zuid=?";
      Function1<SQLiteConnection, Boolean> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         boolean _result_1;
         try {
            // A null zuid binds NULL, and zuid=NULL is never true in SQL. The count is then 0 and
            // the result false, even if rows with a NULL zuid exist.
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            boolean _result;

            label48: {
               if (_stmt.step()) {
                  int _tmp = (int)_stmt.getLong(0);
                  if (_tmp != 0) {
                     _result = true;
                     break label48;
                  }
               }

               _result = false;
            }

            _result_1 = _result;
         } finally {
            _stmt.close();
         }

         return _result_1;
      };
      return (Boolean)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   public boolean isWorkListCacheExists(@Nullable final String zuid) {
      // True only when a row for zuid exists and its workspace_list_cache_last_updated_time is
      // above zero. Example: a stored 0 yields 0 and false; any positive time yields 1 and true;
      // with no matching row step() is false, so the result is false.
      String _sql = "SELECT workspace_list_cache_last_updated_time > 0 FROM users WHERE zuid=?";
      Function1<SQLiteConnection, Boolean> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         boolean _result_1;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            boolean _result;

            label48: {
               if (_stmt.step()) {
                  int _tmp = (int)_stmt.getLong(0);
                  if (_tmp != 0) {
                     _result = true;
                     break label48;
                  }
               }

               _result = false;
            }

            _result_1 = _result;
         } finally {
            _stmt.close();
         }

         return _result_1;
      };
      return (Boolean)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   public boolean isC6Account(@Nullable final String zuid) {
      // A missing row and a stored 0 both give false, so this method cannot tell an unknown zuid
      // from a row whose is_c6_account is 0.
      String _sql = "SELECT is_c6_account from users WHERE zuid=?";
      Function1<SQLiteConnection, Boolean> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         boolean _result_1;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            boolean _result;

            label48: {
               if (_stmt.step()) {
                  int _tmp = (int)_stmt.getLong(0);
                  if (_tmp != 0) {
                     _result = true;
                     break label48;
                  }
               }

               _result = false;
            }

            _result_1 = _result;
         } finally {
            _stmt.close();
         }

         return _result_1;
      };
      return (Boolean)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   @NonNull
   public List<UserTable> getAllZohoUser() {
      String _sql = "SELECT * FROM users";
      Function1<SQLiteConnection, List<UserTable>> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         List<UserTable> _resultList;
         try {
            // Column positions are looked up by name once, before the loop, so SELECT * works
            // whatever the table's column order is. A missing column throws before any row is
            // read.
            int _columnIndexOfZuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zuid");
            int _columnIndexOfEmailId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "email_id");
            int _columnIndexOfMobileNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mobile_number");
            int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "full_name");
            int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
            int _columnIndexOfGender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gender");
            int _columnIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country");
            int _columnIndexOfLanguage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "language");
            int _columnIndexOfTimezone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timezone");
            int _columnIndexOfDefaultWorkspaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "default_workspace_id");
            int _columnIndexOfMyWorkSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "my_workspace_id");
            int _columnIndexOfIsC6Account = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_c6_account");
            int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
            int _columnIndexOfWorkspaceListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_list_cache_last_updated_time");
            // On an empty table the loop never runs and the method returns an empty list, never
            // null.
            List<UserTable> _result = new ArrayList<>();

            while(_stmt.step()) {
               String _tmpZuid;
               if (_stmt.isNull(_columnIndexOfZuid)) {
                  _tmpZuid = null;
               } else {
                  _tmpZuid = _stmt.getText(_columnIndexOfZuid);
               }

               String _tmpEmail_id;
               if (_stmt.isNull(_columnIndexOfEmailId)) {
                  _tmpEmail_id = null;
               } else {
                  _tmpEmail_id = _stmt.getText(_columnIndexOfEmailId);
               }

               String _tmpMobile_number;
               if (_stmt.isNull(_columnIndexOfMobileNumber)) {
                  _tmpMobile_number = null;
               } else {
                  _tmpMobile_number = _stmt.getText(_columnIndexOfMobileNumber);
               }

               String _tmpFull_name;
               if (_stmt.isNull(_columnIndexOfFullName)) {
                  _tmpFull_name = null;
               } else {
                  _tmpFull_name = _stmt.getText(_columnIndexOfFullName);
               }

               String _tmpDisplay_name;
               if (_stmt.isNull(_columnIndexOfDisplayName)) {
                  _tmpDisplay_name = null;
               } else {
                  _tmpDisplay_name = _stmt.getText(_columnIndexOfDisplayName);
               }

               // gender has no null check; a NULL stored there would come back from getLong as 0.
               int _tmpGender = (int)_stmt.getLong(_columnIndexOfGender);
               String _tmpCountry;
               if (_stmt.isNull(_columnIndexOfCountry)) {
                  _tmpCountry = null;
               } else {
                  _tmpCountry = _stmt.getText(_columnIndexOfCountry);
               }

               String _tmpLanguage;
               if (_stmt.isNull(_columnIndexOfLanguage)) {
                  _tmpLanguage = null;
               } else {
                  _tmpLanguage = _stmt.getText(_columnIndexOfLanguage);
               }

               String _tmpTimezone;
               if (_stmt.isNull(_columnIndexOfTimezone)) {
                  _tmpTimezone = null;
               } else {
                  _tmpTimezone = _stmt.getText(_columnIndexOfTimezone);
               }

               // The constructor takes only the first nine columns. The other five are applied
               // through setters afterwards, so UserTable must keep those setters for this mapping
               // to compile.
               UserTable _item = new UserTable(_tmpZuid, _tmpEmail_id, _tmpMobile_number, _tmpFull_name, _tmpDisplay_name, _tmpGender, _tmpCountry, _tmpLanguage, _tmpTimezone);
               String _tmpDefaultWorkspaceId;
               if (_stmt.isNull(_columnIndexOfDefaultWorkspaceId)) {
                  _tmpDefaultWorkspaceId = null;
               } else {
                  _tmpDefaultWorkspaceId = _stmt.getText(_columnIndexOfDefaultWorkspaceId);
               }

               _item.setDefaultWorkspaceId(_tmpDefaultWorkspaceId);
               String _tmpMyWorkSpaceId;
               if (_stmt.isNull(_columnIndexOfMyWorkSpaceId)) {
                  _tmpMyWorkSpaceId = null;
               } else {
                  _tmpMyWorkSpaceId = _stmt.getText(_columnIndexOfMyWorkSpaceId);
               }

               _item.setMyWorkSpaceId(_tmpMyWorkSpaceId);
               // is_c6_account is narrowed to int, and any non-zero value becomes true.
               int _tmp = (int)_stmt.getLong(_columnIndexOfIsC6Account);
               boolean _tmpIsC6Account;
               if (_tmp != 0) {
                  _tmpIsC6Account = true;
               } else {
                  _tmpIsC6Account = false;
               }

               _item.setC6Account(_tmpIsC6Account);
               _item.setRowDataUpdatedTime(_stmt.getLong(_columnIndexOfRowDataUpdatedTime));
               _item.setWorkspaceListCacheLastUpdatedTime(_stmt.getLong(_columnIndexOfWorkspaceListCacheLastUpdatedTime));
               _result.add(_item);
            }

            _resultList = _result;
         } finally {
            _stmt.close();
         }

         return _resultList;
      };
      // The raw List cast is unchecked, but the lambda only ever builds an ArrayList of UserTable.
      return (List)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   @Nullable
   public UserTable getZohoUser(@Nullable final String zuid) {
      // Returns the user with the given zuid, or null when none matches; a null zuid never
      // matches.
      String _sql = "SELECT * FROM users WHERE zuid=?";
      Function1<SQLiteConnection, UserTable> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         UserTable _value;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            int _columnIndexOfZuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "zuid");
            int _columnIndexOfEmailId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "email_id");
            int _columnIndexOfMobileNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mobile_number");
            int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "full_name");
            int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
            int _columnIndexOfGender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gender");
            int _columnIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country");
            int _columnIndexOfLanguage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "language");
            int _columnIndexOfTimezone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timezone");
            int _columnIndexOfDefaultWorkspaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "default_workspace_id");
            int _columnIndexOfMyWorkSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "my_workspace_id");
            int _columnIndexOfIsC6Account = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_c6_account");
            int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
            int _columnIndexOfWorkspaceListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workspace_list_cache_last_updated_time");
            UserTable _result = null;
            // Only one step() is taken, so if several rows shared the zuid, only the first would
            // be read.
            if (_stmt.step()) {
               String _tmpZuid;
               if (_stmt.isNull(_columnIndexOfZuid)) {
                  _tmpZuid = null;
               } else {
                  _tmpZuid = _stmt.getText(_columnIndexOfZuid);
               }

               String _tmpEmail_id;
               if (_stmt.isNull(_columnIndexOfEmailId)) {
                  _tmpEmail_id = null;
               } else {
                  _tmpEmail_id = _stmt.getText(_columnIndexOfEmailId);
               }

               String _tmpMobile_number;
               if (_stmt.isNull(_columnIndexOfMobileNumber)) {
                  _tmpMobile_number = null;
               } else {
                  _tmpMobile_number = _stmt.getText(_columnIndexOfMobileNumber);
               }

               String _tmpFull_name;
               if (_stmt.isNull(_columnIndexOfFullName)) {
                  _tmpFull_name = null;
               } else {
                  _tmpFull_name = _stmt.getText(_columnIndexOfFullName);
               }

               String _tmpDisplay_name;
               if (_stmt.isNull(_columnIndexOfDisplayName)) {
                  _tmpDisplay_name = null;
               } else {
                  _tmpDisplay_name = _stmt.getText(_columnIndexOfDisplayName);
               }

               int _tmpGender = (int)_stmt.getLong(_columnIndexOfGender);
               String _tmpCountry;
               if (_stmt.isNull(_columnIndexOfCountry)) {
                  _tmpCountry = null;
               } else {
                  _tmpCountry = _stmt.getText(_columnIndexOfCountry);
               }

               String _tmpLanguage;
               if (_stmt.isNull(_columnIndexOfLanguage)) {
                  _tmpLanguage = null;
               } else {
                  _tmpLanguage = _stmt.getText(_columnIndexOfLanguage);
               }

               String _tmpTimezone;
               if (_stmt.isNull(_columnIndexOfTimezone)) {
                  _tmpTimezone = null;
               } else {
                  _tmpTimezone = _stmt.getText(_columnIndexOfTimezone);
               }

               // Same nine-argument construction followed by setters as in the full-table reader.
               // The two mappings must change together when a column is added.
               UserTable _result_2 = new UserTable(_tmpZuid, _tmpEmail_id, _tmpMobile_number, _tmpFull_name, _tmpDisplay_name, _tmpGender, _tmpCountry, _tmpLanguage, _tmpTimezone);
               String _tmpDefaultWorkspaceId;
               if (_stmt.isNull(_columnIndexOfDefaultWorkspaceId)) {
                  _tmpDefaultWorkspaceId = null;
               } else {
                  _tmpDefaultWorkspaceId = _stmt.getText(_columnIndexOfDefaultWorkspaceId);
               }

               _result_2.setDefaultWorkspaceId(_tmpDefaultWorkspaceId);
               String _tmpMyWorkSpaceId;
               if (_stmt.isNull(_columnIndexOfMyWorkSpaceId)) {
                  _tmpMyWorkSpaceId = null;
               } else {
                  _tmpMyWorkSpaceId = _stmt.getText(_columnIndexOfMyWorkSpaceId);
               }

               _result_2.setMyWorkSpaceId(_tmpMyWorkSpaceId);
               int _tmp = (int)_stmt.getLong(_columnIndexOfIsC6Account);
               boolean _tmpIsC6Account;
               if (_tmp != 0) {
                  _tmpIsC6Account = true;
               } else {
                  _tmpIsC6Account = false;
               }

               _result_2.setC6Account(_tmpIsC6Account);
               long _tmpRowDataUpdatedTime = _stmt.getLong(_columnIndexOfRowDataUpdatedTime);
               _result_2.setRowDataUpdatedTime(_tmpRowDataUpdatedTime);
               long _tmpWorkspaceListCacheLastUpdatedTime = _stmt.getLong(_columnIndexOfWorkspaceListCacheLastUpdatedTime);
               _result_2.setWorkspaceListCacheLastUpdatedTime(_tmpWorkspaceListCacheLastUpdatedTime);
               _result = _result_2;
            }

            _value = _result;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      return (UserTable)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   @Nullable
   public String getDefaultWorkSpaceId(@Nullable final String zuid) {
      // Returns null both when no row matches and when the stored default_workspace_id is NULL.
      // The && short-circuits, so isNull(0) is only checked once a row exists.
      String _sql = "SELECT default_workspace_id FROM users WHERE zuid=?";
      Function1<SQLiteConnection, String> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         String _value;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            if (_stmt.step() && !_stmt.isNull(0)) {
               _value = _stmt.getText(0);
            } else {
               _value = null;
            }
         } finally {
            _stmt.close();
         }

         return _value;
      };
      return (String)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   @Nullable
   public String getMyWorkSpaceId(@Nullable final String zuid) {
      // Same shape as the default-workspace lookup but reads my_workspace_id. Null again covers
      // both a missing row and a NULL column.
      String _sql = "SELECT my_workspace_id FROM users WHERE zuid=?";
      Function1<SQLiteConnection, String> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         String _value;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            if (_stmt.step() && !_stmt.isNull(0)) {
               _value = _stmt.getText(0);
            } else {
               _value = null;
            }
         } finally {
            _stmt.close();
         }

         return _value;
      };
      return (String)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   @Nullable
   public UserWorkSpaceInfo getWorkSpaceDetailsForUser(@Nullable final String zuid) {
      // The three columns are read by position 0, 1 and 2, so the order of the select list must
      // match the indices used below.
      String _sql = "SELECT default_workspace_id, my_workspace_id, is_c6_account FROM users WHERE zuid=?";
      Function1<SQLiteConnection, UserWorkSpaceInfo> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         UserWorkSpaceInfo _value;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            // Stays null when no row matches zuid, which is what the caller receives.
            UserWorkSpaceInfo _result = null;
            if (_stmt.step()) {
               String _tmpDefaultWorkspaceId;
               if (_stmt.isNull(0)) {
                  _tmpDefaultWorkspaceId = null;
               } else {
                  _tmpDefaultWorkspaceId = _stmt.getText(0);
               }

               String _tmpMyWorkSpaceId;
               if (_stmt.isNull(1)) {
                  _tmpMyWorkSpaceId = null;
               } else {
                  _tmpMyWorkSpaceId = _stmt.getText(1);
               }

               int _tmp = (int)_stmt.getLong(2);
               boolean _tmpIsC6Account;
               if (_tmp != 0) {
                  _tmpIsC6Account = true;
               } else {
                  _tmpIsC6Account = false;
               }

               // The constructor takes my_workspace_id first and default_workspace_id second, the
               // reverse of the select order. Swapping these two arguments would silently exchange
               // the two ids.
               _result = new UserWorkSpaceInfo(_tmpMyWorkSpaceId, _tmpDefaultWorkspaceId, _tmpIsC6Account);
            }

            _value = _result;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      return (UserWorkSpaceInfo)DBUtil.performBlocking(this.__db, true, false, _action);
   }

   @Override
   public void updateWorkSpaceListCacheUpdatedTime(@Nullable final String zuid, final long workSpaceListCacheLastUpdatedTime) {
      // The time is bound as a full long here, as the entity readers above read it.
      String _sql = "UPDATE users SET workspace_list_cache_last_updated_time=? WHERE zuid=?";
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         Unit _value;
         try {
            // Position 1 is the new time and position 2 the zuid, following the order of the
            // placeholders in the SQL. A zuid without a row updates nothing.
            _stmt.bindLong(1, workSpaceListCacheLastUpdatedTime);
            if (zuid == null) {
               _stmt.bindNull(2);
            } else {
               _stmt.bindText(2, zuid);
            }

            // A single step() executes the update. The statement produces no rows, so the return
            // value of step() is ignored.
            _stmt.step();
            _value = Unit.INSTANCE;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public void updateMyWorkSpaceId(@Nullable final String zuid, @Nullable final String myWorkSpaceId) {
      // Sets my_workspace_id for one user. A null myWorkSpaceId writes NULL, which
      // getMyWorkSpaceId then reports as null.
      String _sql = "UPDATE users SET my_workspace_id=? WHERE zuid=?";
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         Unit _value;
         try {
            if (myWorkSpaceId == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, myWorkSpaceId);
            }

            if (zuid == null) {
               _stmt.bindNull(2);
            } else {
               _stmt.bindText(2, zuid);
            }

            _stmt.step();
            _value = Unit.INSTANCE;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public void updateDefaultWorkSpaceId(@Nullable final String zuid, @Nullable final String defaultWorkspaceId) {
      // Works like the my-workspace update but for default_workspace_id. Passing null clears the
      // stored default.
      String _sql = "UPDATE users SET default_workspace_id=? WHERE zuid=?";
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         Unit _value;
         try {
            if (defaultWorkspaceId == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, defaultWorkspaceId);
            }

            if (zuid == null) {
               _stmt.bindNull(2);
            } else {
               _stmt.bindText(2, zuid);
            }

            _stmt.step();
            _value = Unit.INSTANCE;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public void updateIsC6Account(@Nullable final String zuid, final boolean isC6Account) {
      String _sql = "UPDATE users SET is_c6_account=? WHERE zuid=?";
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         Unit _value;
         try {
            // The flag is stored as 1 or 0, the same encoding that the entity adapters write and
            // the readers decode.
            long _tmp = isC6Account ? 1L : 0L;
            _stmt.bindLong(1, _tmp);
            if (zuid == null) {
               _stmt.bindNull(2);
            } else {
               _stmt.bindText(2, zuid);
            }

            _stmt.step();
            _value = Unit.INSTANCE;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public void deleteUser(@Nullable final String zuid) {
      // Deletes the rows matching zuid. A null zuid matches none, so nothing is deleted.
      String _sql = "DELETE FROM users WHERE zuid=?";
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         Unit _value;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            _stmt.step();
            _value = Unit.INSTANCE;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   @Override
   public void deleteAllUsersExceptUser(@Nullable final String zuid) {
      // Removes every other user. Because zuid!=NULL is never true in SQL, a null argument deletes
      // nothing, and rows whose own zuid is NULL survive any argument. Example: rows a, b and c
      // with argument b leave only b.
      String _sql = "DELETE FROM users WHERE zuid!=?";
      Function1<SQLiteConnection, Unit> _action = (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         Unit _value;
         try {
            if (zuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, zuid);
            }

            _stmt.step();
            _value = Unit.INSTANCE;
         } finally {
            _stmt.close();
         }

         return _value;
      };
      DBUtil.performBlocking(this.__db, false, true, _action);
   }

   /**
    * Returns an empty list because every users column here is bound and read as plain text or
    * integer, so no custom type converter is needed.
    */
   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
