/*
 * Stores and reads workspace rows in the SQLite table `workspaces`, converting between table rows
 * and the WorkSpaceTable, WorkSpaceMinimal, AppListWorkSpaceInfo and WorkSpaceDetail models. The
 * constructor builds insert and update adapters once, and each adapter pairs a fixed SQL string
 * with code that binds a model's fields to its placeholders. Every public method hands its work to
 * DBUtil.performBlocking on the shared database. Writes pass read-only false and transaction true,
 * so each call commits or rolls back as a unit. Reads pass read-only true with no transaction,
 * prepare a query, map the stepped rows and close the statement in a finally block.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.WorkSpaceTable;
import com.zoho.creator.a.localstorage.impl.db.user.model.AppListWorkSpaceInfo;
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceDetail;
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Implements WorkSpaceDao over a single RoomDatabase. The three insertOrUpdate variants reach the
 * inherited implementations through super instead of using an adapter of their own.
 */
public final class WorkSpaceDao_Impl extends WorkSpaceDao {
   /**
    * The database that every method passes to DBUtil.performBlocking; it supplies the connection
    * and, for writes, the transaction.
    */
   private final RoomDatabase __db;
   /**
    * Inserts full WorkSpaceTable rows with INSERT OR IGNORE, so a row whose key already exists is
    * skipped rather than raising an error. Used by insert and insertAll.
    */
   private final EntityInsertAdapter<WorkSpaceTable> __insertAdapterOfWorkSpaceTable;
   /**
    * Same columns and binding as the adapter above, but with INSERT OR ABORT, so a key conflict
    * throws and aborts the statement. Used only by insertOrFail.
    */
   private final EntityInsertAdapter<WorkSpaceTable> __insertAdapterOfWorkSpaceTable_1;
   /**
    * Partial-model insert adapters. Each writes only the columns its model carries into the same
    * workspaces table, always with INSERT OR IGNORE.
    */
   private final EntityInsertAdapter<WorkSpaceMinimal> __insertAdapterOfWorkSpaceMinimalAsWorkSpaceTable;
   private final EntityInsertAdapter<AppListWorkSpaceInfo> __insertAdapterOfAppListWorkSpaceInfoAsWorkSpaceTable;
   private final EntityInsertAdapter<WorkSpaceDetail> __insertAdapterOfWorkSpaceDetailAsWorkSpaceTable;
   /**
    * Partial-model update adapters use UPDATE OR IGNORE and set only their model's columns, so
    * every other column of the matched row keeps its stored value.
    */
   private final EntityDeleteOrUpdateAdapter<WorkSpaceMinimal> __updateAdapterOfWorkSpaceMinimalAsWorkSpaceTable;
   private final EntityDeleteOrUpdateAdapter<AppListWorkSpaceInfo> __updateAdapterOfAppListWorkSpaceInfoAsWorkSpaceTable;
   private final EntityDeleteOrUpdateAdapter<WorkSpaceDetail> __updateAdapterOfWorkSpaceDetailAsWorkSpaceTable;
   /**
    * Full-row updater using UPDATE OR ABORT, so a constraint violation throws rather than being
    * skipped. Used by update and updateAll.
    */
   private final EntityDeleteOrUpdateAdapter<WorkSpaceTable> __updateAdapterOfWorkSpaceTable;

   /**
    * Only creates the adapters, which hold SQL text and binding code. No database work happens
    * during construction.
    */
   public WorkSpaceDao_Impl(final RoomDatabase __db) {
      super();
      this.__db = __db;
      this.__insertAdapterOfWorkSpaceTable = new EntityInsertAdapter<WorkSpaceTable>() {
         @Override
         protected String createQuery() {
            // Placeholders 1 to 9 map in order to the listed columns, so bind must fill exactly
            // these indexes in the same order.
            return "INSERT OR IGNORE INTO `workspaces` (`id`,`name`,`is_install_app`,`is_c6_workspace`,`is_ai_app_creation_enabled`,`is_multi_modal_supported`,`sequence_number`,`row_data_updated_time`,`app_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceTable entity) {
            // A null id or name is bound as SQL NULL instead of being passed to bindText.
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            // SQLite has no boolean column type here, so each flag is stored as 1 for true and 0
            // for false; the read methods treat any nonzero value as true. One local is reused for
            // all four flags, and each is overwritten before its bindLong.
            long flag;
            if (entity.isInstallApp()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            if (entity.isC6Workspace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(4, flag);
            if (entity.isAIAppCreationEnabled()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(5, flag);
            if (entity.isMultiModalSupported()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(6, flag);
            // The int sequence number widens to long without loss, and the read methods narrow it
            // back with an int cast. Both time values are bound as plain longs.
            statement.bindLong(7, (long)entity.getSequenceNumber());
            statement.bindLong(8, entity.getRowDataUpdatedTime());
            statement.bindLong(9, entity.getAppListCacheLastUpdatedTime());
         }
      };
      // Differs from the adapter above only in its conflict clause. When a column is added, both
      // bind methods must change together or the two insert paths will write different data.
      this.__insertAdapterOfWorkSpaceTable_1 = new EntityInsertAdapter<WorkSpaceTable>() {
         @Override
         protected String createQuery() {
            return "INSERT OR ABORT INTO `workspaces` (`id`,`name`,`is_install_app`,`is_c6_workspace`,`is_ai_app_creation_enabled`,`is_multi_modal_supported`,`sequence_number`,`row_data_updated_time`,`app_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceTable entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            long flag;
            if (entity.isInstallApp()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            if (entity.isC6Workspace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(4, flag);
            if (entity.isAIAppCreationEnabled()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(5, flag);
            if (entity.isMultiModalSupported()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(6, flag);
            statement.bindLong(7, (long)entity.getSequenceNumber());
            statement.bindLong(8, entity.getRowDataUpdatedTime());
            statement.bindLong(9, entity.getAppListCacheLastUpdatedTime());
         }
      };
      this.__insertAdapterOfWorkSpaceMinimalAsWorkSpaceTable = new EntityInsertAdapter<WorkSpaceMinimal>() {
         @Override
         protected String createQuery() {
            // Only id and name are written, so every other column of a new row takes whatever
            // default the table defines. If the id already exists, the stored row is left
            // unchanged.
            return "INSERT OR IGNORE INTO `workspaces` (`id`,`name`) VALUES (?,?)";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceMinimal entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }
         }
      };
      this.__insertAdapterOfAppListWorkSpaceInfoAsWorkSpaceTable = new EntityInsertAdapter<AppListWorkSpaceInfo>() {
         @Override
         protected String createQuery() {
            // Writes id, name and the four flag columns. It leaves sequence_number and both time
            // columns to table defaults on a new row.
            return "INSERT OR IGNORE INTO `workspaces` (`id`,`name`,`is_install_app`,`is_c6_workspace`,`is_ai_app_creation_enabled`,`is_multi_modal_supported`) VALUES (?,?,?,?,?,?)";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final AppListWorkSpaceInfo entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            long flag;
            if (entity.isInstallApp()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            if (entity.isC6WorkSpace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(4, flag);
            if (entity.isAIAppCreationEnabled()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(5, flag);
            if (entity.isMultiModalSupported()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(6, flag);
         }
      };
      this.__insertAdapterOfWorkSpaceDetailAsWorkSpaceTable = new EntityInsertAdapter<WorkSpaceDetail>() {
         @Override
         protected String createQuery() {
            // Writes id, name, is_c6_workspace, sequence_number and row_data_updated_time. The
            // other three flags and app_list_cache_last_updated_time are not set by this insert.
            return "INSERT OR IGNORE INTO `workspaces` (`id`,`name`,`is_c6_workspace`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?,?)";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceDetail entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            long flag;
            if (entity.isC6Workspace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            statement.bindLong(4, (long)entity.getSequenceNumber());
            statement.bindLong(5, entity.getRowDataUpdatedTime());
         }
      };
      this.__updateAdapterOfWorkSpaceMinimalAsWorkSpaceTable = new EntityDeleteOrUpdateAdapter<WorkSpaceMinimal>() {
         @Override
         protected String createQuery() {
            // The id is both set and matched: placeholders 1 and 3 both receive getId, so the key
            // never changes and only the name is rewritten. When no row has that id, nothing
            // changes and no error is raised.
            return "UPDATE OR IGNORE `workspaces` SET `id` = ?,`name` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceMinimal entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            // The third placeholder is the WHERE key. A null id binds NULL, and id = NULL is never
            // true in SQL, so such an update matches no row.
            if (entity.getId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getId());
            }
         }
      };
      this.__updateAdapterOfAppListWorkSpaceInfoAsWorkSpaceTable = new EntityDeleteOrUpdateAdapter<AppListWorkSpaceInfo>() {
         @Override
         protected String createQuery() {
            // Seven placeholders: six SET values followed by the WHERE id. sequence_number and
            // both time columns keep their stored values.
            return "UPDATE OR IGNORE `workspaces` SET `id` = ?,`name` = ?,`is_install_app` = ?,`is_c6_workspace` = ?,`is_ai_app_creation_enabled` = ?,`is_multi_modal_supported` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final AppListWorkSpaceInfo entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            long flag;
            if (entity.isInstallApp()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            if (entity.isC6WorkSpace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(4, flag);
            if (entity.isAIAppCreationEnabled()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(5, flag);
            if (entity.isMultiModalSupported()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(6, flag);
            // Index 7 is the WHERE key and repeats the id bound at index 1.
            if (entity.getId() == null) {
               statement.bindNull(7);
            } else {
               statement.bindText(7, entity.getId());
            }
         }
      };
      this.__updateAdapterOfWorkSpaceDetailAsWorkSpaceTable = new EntityDeleteOrUpdateAdapter<WorkSpaceDetail>() {
         @Override
         protected String createQuery() {
            // Only the five listed columns change. is_install_app, is_ai_app_creation_enabled,
            // is_multi_modal_supported and app_list_cache_last_updated_time keep their stored
            // values.
            return "UPDATE OR IGNORE `workspaces` SET `id` = ?,`name` = ?,`is_c6_workspace` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceDetail entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            long flag;
            if (entity.isC6Workspace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            statement.bindLong(4, (long)entity.getSequenceNumber());
            statement.bindLong(5, entity.getRowDataUpdatedTime());
            if (entity.getId() == null) {
               statement.bindNull(6);
            } else {
               statement.bindText(6, entity.getId());
            }
         }
      };
      this.__updateAdapterOfWorkSpaceTable = new EntityDeleteOrUpdateAdapter<WorkSpaceTable>() {
         @Override
         protected String createQuery() {
            // Rewrites all nine columns of the row matched by id, using ten placeholders in total
            // with the key last.
            return "UPDATE OR ABORT `workspaces` SET `id` = ?,`name` = ?,`is_install_app` = ?,`is_c6_workspace` = ?,`is_ai_app_creation_enabled` = ?,`is_multi_modal_supported` = ?,`sequence_number` = ?,`row_data_updated_time` = ?,`app_list_cache_last_updated_time` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(final SQLiteStatement statement, final WorkSpaceTable entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getId());
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getName());
            }

            long flag;
            if (entity.isInstallApp()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(3, flag);
            if (entity.isC6Workspace()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(4, flag);
            if (entity.isAIAppCreationEnabled()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(5, flag);
            if (entity.isMultiModalSupported()) {
               flag = 1L;
            } else {
               flag = 0L;
            }

            statement.bindLong(6, flag);
            statement.bindLong(7, (long)entity.getSequenceNumber());
            statement.bindLong(8, entity.getRowDataUpdatedTime());
            statement.bindLong(9, entity.getAppListCacheLastUpdatedTime());
            // The WHERE key is bound last to match placeholder 10. Moving it would shift values
            // into the wrong columns.
            if (entity.getId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindText(10, entity.getId());
            }
         }
      };
   }

   /**
    * Runs in a write transaction and returns the id reported by insertAndReturnId. The conflict
    * clause is IGNORE, so an existing id does not throw, and callers cannot use an exception to
    * detect a duplicate.
    */
   @Override
   public long insert(final WorkSpaceTable obj) {
      return ((Number)DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         return this.__insertAdapterOfWorkSpaceTable.insertAndReturnId(connection, obj);
      })).longValue();
   }

   /**
    * Same as insert, but through the ABORT adapter. A key conflict throws out of performBlocking,
    * the transaction rolls back, and no id is returned.
    */
   @Override
   public long insertOrFail(final WorkSpaceTable obj) {
      return ((Number)DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         return this.__insertAdapterOfWorkSpaceTable_1.insertAndReturnId(connection, obj);
      })).longValue();
   }

   /**
    * Inserts the elements one by one inside a single transaction. An exception rolls back every
    * row already written by this call, and duplicate ids are skipped by OR IGNORE. An empty list
    * writes nothing.
    */
   @Override
   public void insertAll(final List<? extends WorkSpaceTable> objList) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__insertAdapterOfWorkSpaceTable.insert(connection, objList);
         return null;
      });
   }

   /**
    * Inserts only id and name; the returned long comes from insertAndReturnId after an OR IGNORE
    * insert.
    */
   @Override
   public long insertWorkSpaceMinimal(final WorkSpaceMinimal workSpace) {
      return ((Number)DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         return this.__insertAdapterOfWorkSpaceMinimalAsWorkSpaceTable.insertAndReturnId(connection, workSpace);
      })).longValue();
   }

   /**
    * Inserts id, name and the four flags; sequence and time columns take table defaults on a new
    * row.
    */
   @Override
   public long insertAppListWorkSpaceInfo(final AppListWorkSpaceInfo workSpace) {
      return ((Number)DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         return this.__insertAdapterOfAppListWorkSpaceInfoAsWorkSpaceTable.insertAndReturnId(connection, workSpace);
      })).longValue();
   }

   /**
    * Inserts the detail columns. When the id already exists, the stored row is left unchanged.
    */
   @Override
   public long insertWorkSpaceDetail(final WorkSpaceDetail workSpace) {
      return ((Number)DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         return this.__insertAdapterOfWorkSpaceDetailAsWorkSpaceTable.insertAndReturnId(connection, workSpace);
      })).longValue();
   }

   /**
    * Rewrites only the name of the row whose id matches. The row count from handle is discarded,
    * so an absent row goes unnoticed.
    */
   @Override
   public void updateGeneric(final WorkSpaceMinimal workSpace) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__updateAdapterOfWorkSpaceMinimalAsWorkSpaceTable.handle(connection, workSpace);
         return null;
      });
   }

   /**
    * Updates the name and four flags of the matching row. sequence_number and both time columns
    * are untouched.
    */
   @Override
   public void updateGeneric(final AppListWorkSpaceInfo workSpace) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__updateAdapterOfAppListWorkSpaceInfoAsWorkSpaceTable.handle(connection, workSpace);
         return null;
      });
   }

   /**
    * Updates name, is_c6_workspace, sequence_number and row_data_updated_time. The install, AI and
    * multi-modal flags and the app-list cache time are untouched.
    */
   @Override
   public void updateGeneric(final WorkSpaceDetail workSpace) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__updateAdapterOfWorkSpaceDetailAsWorkSpaceTable.handle(connection, workSpace);
         return null;
      });
   }

   /**
    * Full-row update by id. With OR ABORT, a constraint failure throws and the surrounding
    * transaction rolls back.
    */
   @Override
   public void update(final WorkSpaceTable obj) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__updateAdapterOfWorkSpaceTable.handle(connection, obj);
         return null;
      });
   }

   /**
    * Updates each element by its id within one transaction, so an abort on a later element
    * discards the updates already made for earlier ones.
    */
   @Override
   public void updateAll(final List<? extends WorkSpaceTable> objList) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__updateAdapterOfWorkSpaceTable.handleMultiple(connection, objList);
         return null;
      });
   }

   /**
    * Renames each listed workspace by id in one transaction. Elements whose id is absent change
    * nothing.
    */
   @Override
   public void updateAllWorkSpaceMinimal(final List<WorkSpaceMinimal> workSpaceList) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         this.__updateAdapterOfWorkSpaceMinimalAsWorkSpaceTable.handleMultiple(connection, workSpaceList);
         return null;
      });
   }

   /**
    * Wraps the inherited insertOrUpdateGeneric body in a write transaction opened here, so an
    * exception from that body rolls the transaction back.
    */
   @Override
   public <TG> void insertOrUpdateGeneric(final TG obj) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         WorkSpaceDao_Impl.super.insertOrUpdateGeneric(obj);
         return Unit.INSTANCE;
      });
   }

   /**
    * Runs the inherited list version of insertOrUpdate inside one write transaction, so the whole
    * list is handled as a unit.
    */
   @Override
   public void insertOrUpdate(final List<? extends WorkSpaceTable> list) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         WorkSpaceDao_Impl.super.insertOrUpdate(list);
         return Unit.INSTANCE;
      });
   }

   /**
    * Runs the inherited single-object insertOrUpdate inside a write transaction opened here.
    */
   @Override
   public void insertOrUpdate(final WorkSpaceTable obj) {
      DBUtil.performBlocking(this.__db, false, true, (connection) -> {
         WorkSpaceDao_Impl.super.insertOrUpdate(obj);
         return Unit.INSTANCE;
      });
   }

   /**
    * Reads one column for one workspace on a read-only connection, outside any transaction.
    */
   @Override
   public long getLastAppListCacheUpdatedTime(final String workspaceId) {
      String _sql = "SELECT app_list_cache_last_updated_time from workspaces WHERE id=?";
      return ((Number)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         long result;
         try {
            int _argIndex = 1;
            if (workspaceId == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, workspaceId);
            }

            // A missing row yields 0. A stored NULL also yields 0, because SQLite reads NULL as 0
            // through getLong, so callers cannot tell an absent workspace from a zero time. A null
            // workspaceId binds NULL, which id=? never matches, so it also returns 0.
            result = _stmt.step() ? _stmt.getLong(0) : 0L;
         } finally {
            _stmt.close();
         }

         return result;
      })).longValue();
   }

   /**
    * Returns every workspaces row in whatever order SQLite yields, because the query has no ORDER
    * BY. An empty table gives an empty list, not null.
    */
   @Override
   public List<WorkSpaceTable> getWorkSpaceInfo() {
      String _sql = "SELECT * FROM workspaces";
      return (List)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         List<WorkSpaceTable> list;
         try {
            // Column positions are looked up once by name, so the mapping does not depend on
            // column order. A missing column throws before any row is read.
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            int _columnIndexOfIsInstallApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_install_app");
            int _columnIndexOfIsC6Workspace = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_c6_workspace");
            int _columnIndexOfIsAIAppCreationEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_ai_app_creation_enabled");
            int _columnIndexOfIsMultiModalSupported = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_multi_modal_supported");
            int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
            int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
            int _columnIndexOfAppListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_list_cache_last_updated_time");
            List<WorkSpaceTable> _result = new ArrayList<>();

            while(_stmt.step()) {
               String _tmpId;
               if (_stmt.isNull(_columnIndexOfId)) {
                  _tmpId = null;
               } else {
                  _tmpId = _stmt.getText(_columnIndexOfId);
               }

               String _tmpName;
               if (_stmt.isNull(_columnIndexOfName)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(_columnIndexOfName);
               }

               // Only id and name go through the constructor; the remaining fields are set
               // afterward.
               WorkSpaceTable _item = new WorkSpaceTable(_tmpId, _tmpName);
               int installAppValue = (int)_stmt.getLong(_columnIndexOfIsInstallApp);
               // Starts true and is cleared only when the stored value is 0, which is the same
               // nonzero-is-true rule the other flags apply with != 0. Example: a stored 2 gives
               // true and a stored 0 gives false.
               boolean multiModalSupported = true;
               _item.setInstallApp(installAppValue != 0);
               _item.setC6Workspace((int)_stmt.getLong(_columnIndexOfIsC6Workspace) != 0);
               _item.setAIAppCreationEnabled((int)_stmt.getLong(_columnIndexOfIsAIAppCreationEnabled) != 0);
               if ((int)_stmt.getLong(_columnIndexOfIsMultiModalSupported) == 0) {
                  multiModalSupported = false;
               }

               _item.setMultiModalSupported(multiModalSupported);
               // sequence_number is narrowed with an int cast, so a stored value beyond int range
               // would wrap.
               _item.setSequenceNumber((int)_stmt.getLong(_columnIndexOfSequenceNumber));
               _item.setRowDataUpdatedTime(_stmt.getLong(_columnIndexOfRowDataUpdatedTime));
               _item.setAppListCacheLastUpdatedTime(_stmt.getLong(_columnIndexOfAppListCacheLastUpdatedTime));
               _result.add(_item);
            }

            list = _result;
         } finally {
            _stmt.close();
         }

         return list;
      });
   }

   /**
    * Looks up an id by exact name. The query has no LIMIT or ORDER BY, so when several rows share
    * the name, only the first row stepped is used. Returns null when no row matches, when the
    * stored id is NULL, or when workspaceName is null.
    */
   @Override
   public String getWorkSpaceId(final String workspaceName) {
      String _sql = "SELECT id FROM workspaces WHERE name=?";
      return (String)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         String result;
         try {
            int _argIndex = 1;
            if (workspaceName == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, workspaceName);
            }

            // The isNull check keeps a NULL id from reaching getText and turns it into a null
            // result.
            if (_stmt.step() && !_stmt.isNull(0)) {
               result = _stmt.getText(0);
            } else {
               result = null;
            }
         } finally {
            _stmt.close();
         }

         return result;
      });
   }

   /**
    * Reverse of getWorkSpaceId: returns the name for an id. Returns null when the row is absent,
    * when the stored name is NULL, or when workspaceId is null.
    */
   @Override
   public String getWorkSpaceName(final String workspaceId) {
      String _sql = "SELECT name FROM workspaces WHERE id=?";
      return (String)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         String result;
         try {
            int _argIndex = 1;
            if (workspaceId == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, workspaceId);
            }

            if (_stmt.step() && !_stmt.isNull(0)) {
               result = _stmt.getText(0);
            } else {
               result = null;
            }
         } finally {
            _stmt.close();
         }

         return result;
      });
   }

   /**
    * Returns the first full row whose name matches, or null when none does.
    */
   @Override
   public WorkSpaceTable getWorkSpaceUsingName(final String workspaceName) {
      String _sql = "SELECT * FROM workspaces WHERE name=?";
      return (WorkSpaceTable)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         WorkSpaceTable workSpace;
         try {
            int _argIndex = 1;
            if (workspaceName == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, workspaceName);
            }

            // Indexes are resolved before stepping, so a result missing a column throws even when
            // no row matches the name.
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            int _columnIndexOfIsInstallApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_install_app");
            int _columnIndexOfIsC6Workspace = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_c6_workspace");
            int _columnIndexOfIsAIAppCreationEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_ai_app_creation_enabled");
            int _columnIndexOfIsMultiModalSupported = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_multi_modal_supported");
            int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
            int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
            int _columnIndexOfAppListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_list_cache_last_updated_time");
            // step is called only once, so any further rows with the same name are ignored.
            if (_stmt.step()) {
               String _tmpId;
               if (_stmt.isNull(_columnIndexOfId)) {
                  _tmpId = null;
               } else {
                  _tmpId = _stmt.getText(_columnIndexOfId);
               }

               String _tmpName;
               if (_stmt.isNull(_columnIndexOfName)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(_columnIndexOfName);
               }

               WorkSpaceTable _result = new WorkSpaceTable(_tmpId, _tmpName);
               _result.setInstallApp((int)_stmt.getLong(_columnIndexOfIsInstallApp) != 0);
               _result.setC6Workspace((int)_stmt.getLong(_columnIndexOfIsC6Workspace) != 0);
               _result.setAIAppCreationEnabled((int)_stmt.getLong(_columnIndexOfIsAIAppCreationEnabled) != 0);
               _result.setMultiModalSupported((int)_stmt.getLong(_columnIndexOfIsMultiModalSupported) != 0);
               _result.setSequenceNumber((int)_stmt.getLong(_columnIndexOfSequenceNumber));
               _result.setRowDataUpdatedTime(_stmt.getLong(_columnIndexOfRowDataUpdatedTime));
               _result.setAppListCacheLastUpdatedTime(_stmt.getLong(_columnIndexOfAppListCacheLastUpdatedTime));
               workSpace = _result;
            } else {
               workSpace = null;
            }
         } finally {
            _stmt.close();
         }

         return workSpace;
      });
   }

   /**
    * Joins users to find the workspace whose id equals the default_workspace_id of the user with
    * the given zuid. Returns null when that user or that workspace row is absent. Rows are mapped
    * the same way as in getWorkSpaceUsingName.
    */
   @Override
   public WorkSpaceTable getDefaultWorkSpace(final String zuid) {
      // Selecting only workspaces.* keeps the users columns out of the result, so the index
      // lookups by name below see only workspace columns.
      String _sql = "SELECT workspaces.* FROM workspaces INNER JOIN users ON id=users.default_workspace_id WHERE users.zuid=?";
      return (WorkSpaceTable)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         WorkSpaceTable workSpace;
         try {
            int _argIndex = 1;
            if (zuid == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, zuid);
            }

            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            int _columnIndexOfIsInstallApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_install_app");
            int _columnIndexOfIsC6Workspace = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_c6_workspace");
            int _columnIndexOfIsAIAppCreationEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_ai_app_creation_enabled");
            int _columnIndexOfIsMultiModalSupported = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_multi_modal_supported");
            int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
            int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
            int _columnIndexOfAppListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_list_cache_last_updated_time");
            if (_stmt.step()) {
               String _tmpId;
               if (_stmt.isNull(_columnIndexOfId)) {
                  _tmpId = null;
               } else {
                  _tmpId = _stmt.getText(_columnIndexOfId);
               }

               String _tmpName;
               if (_stmt.isNull(_columnIndexOfName)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(_columnIndexOfName);
               }

               WorkSpaceTable _result = new WorkSpaceTable(_tmpId, _tmpName);
               _result.setInstallApp((int)_stmt.getLong(_columnIndexOfIsInstallApp) != 0);
               _result.setC6Workspace((int)_stmt.getLong(_columnIndexOfIsC6Workspace) != 0);
               _result.setAIAppCreationEnabled((int)_stmt.getLong(_columnIndexOfIsAIAppCreationEnabled) != 0);
               _result.setMultiModalSupported((int)_stmt.getLong(_columnIndexOfIsMultiModalSupported) != 0);
               _result.setSequenceNumber((int)_stmt.getLong(_columnIndexOfSequenceNumber));
               _result.setRowDataUpdatedTime(_stmt.getLong(_columnIndexOfRowDataUpdatedTime));
               _result.setAppListCacheLastUpdatedTime(_stmt.getLong(_columnIndexOfAppListCacheLastUpdatedTime));
               workSpace = _result;
            } else {
               workSpace = null;
            }
         } finally {
            _stmt.close();
         }

         return workSpace;
      });
   }

   /**
    * Same as getDefaultWorkSpace except that the join follows users.my_workspace_id; only the join
    * column differs.
    */
   @Override
   public WorkSpaceTable getMyWorkSpace(final String zuid) {
      String _sql = "SELECT workspaces.* FROM workspaces INNER JOIN users ON id=users.my_workspace_id WHERE users.zuid=?";
      return (WorkSpaceTable)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         WorkSpaceTable workSpace;
         try {
            int _argIndex = 1;
            if (zuid == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, zuid);
            }

            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            int _columnIndexOfIsInstallApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_install_app");
            int _columnIndexOfIsC6Workspace = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_c6_workspace");
            int _columnIndexOfIsAIAppCreationEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_ai_app_creation_enabled");
            int _columnIndexOfIsMultiModalSupported = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_multi_modal_supported");
            int _columnIndexOfSequenceNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sequence_number");
            int _columnIndexOfRowDataUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "row_data_updated_time");
            int _columnIndexOfAppListCacheLastUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_list_cache_last_updated_time");
            if (_stmt.step()) {
               String _tmpId;
               if (_stmt.isNull(_columnIndexOfId)) {
                  _tmpId = null;
               } else {
                  _tmpId = _stmt.getText(_columnIndexOfId);
               }

               String _tmpName;
               if (_stmt.isNull(_columnIndexOfName)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(_columnIndexOfName);
               }

               WorkSpaceTable _result = new WorkSpaceTable(_tmpId, _tmpName);
               _result.setInstallApp((int)_stmt.getLong(_columnIndexOfIsInstallApp) != 0);
               _result.setC6Workspace((int)_stmt.getLong(_columnIndexOfIsC6Workspace) != 0);
               _result.setAIAppCreationEnabled((int)_stmt.getLong(_columnIndexOfIsAIAppCreationEnabled) != 0);
               _result.setMultiModalSupported((int)_stmt.getLong(_columnIndexOfIsMultiModalSupported) != 0);
               _result.setSequenceNumber((int)_stmt.getLong(_columnIndexOfSequenceNumber));
               _result.setRowDataUpdatedTime(_stmt.getLong(_columnIndexOfRowDataUpdatedTime));
               _result.setAppListCacheLastUpdatedTime(_stmt.getLong(_columnIndexOfAppListCacheLastUpdatedTime));
               workSpace = _result;
            } else {
               workSpace = null;
            }
         } finally {
            _stmt.close();
         }

         return workSpace;
      });
   }

   /**
    * Returns id and name for each workspace that has no company_logos row, or only rows with a
    * NULL file_name, and that has at least one zc_applications row with logo_preference equal to
    * 3.
    */
   @Override
   public List<WorkSpaceMinimal> getWorkspaceListForFetchingCompanyLogo() {
      // The LEFT JOIN with file_name IS NULL keeps workspaces that lack a logo row. The INNER JOIN
      // drops workspaces with no matching application. DISTINCT collapses the duplicates that
      // several matching applications would produce; for example, a workspace with two such apps
      // appears once.
      String _sql = "SELECT distinct ws.id, ws.name FROM workspaces as ws LEFT JOIN company_logos as cl ON ws.id = cl.workspace_id INNER JOIN zc_applications as app ON ws.id = app.workspace_id WHERE cl.file_name is NULL AND app.logo_preference=3";
      return (List)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         List<WorkSpaceMinimal> list;
         try {
            List<WorkSpaceMinimal> _result = new ArrayList<>();

            // Columns are read by position, 0 for ws.id and 1 for ws.name, matching the SELECT
            // order; no name lookup is done here.
            while(_stmt.step()) {
               String _tmpId;
               if (_stmt.isNull(0)) {
                  _tmpId = null;
               } else {
                  _tmpId = _stmt.getText(0);
               }

               String _tmpName;
               if (_stmt.isNull(1)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(1);
               }

               _result.add(new WorkSpaceMinimal(_tmpId, _tmpName));
            }

            list = _result;
         } finally {
            _stmt.close();
         }

         return list;
      });
   }

   /**
    * Returns id and name of rows stamped strictly before lastRowUpdatedTime. Example: with 1000, a
    * row at 999 is returned and a row at 1000 is not. It uses the same condition as delete.
    */
   @Override
   public List<WorkSpaceMinimal> getWorkspaceMinimalInfo(final long lastRowUpdatedTime) {
      // The comparison is strict, so rows whose time equals the argument are excluded.
      String _sql = "SELECT id, name FROM workspaces WHERE row_data_updated_time < ?";
      return (List)DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         List<WorkSpaceMinimal> list;
         try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, lastRowUpdatedTime);
            List<WorkSpaceMinimal> _result = new ArrayList<>();

            while(_stmt.step()) {
               String _tmpId;
               if (_stmt.isNull(0)) {
                  _tmpId = null;
               } else {
                  _tmpId = _stmt.getText(0);
               }

               String _tmpName;
               if (_stmt.isNull(1)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(1);
               }

               _result.add(new WorkSpaceMinimal(_tmpId, _tmpName));
            }

            list = _result;
         } finally {
            _stmt.close();
         }

         return list;
      });
   }

   /**
    * Sets app_list_cache_last_updated_time for one workspace in a write transaction. An unknown or
    * null id updates nothing and raises no error.
    */
   @Override
   public void updateAppListNetworkFetchedTime(final String workspaceId, final long networkFetchedTime) {
      String _sql = "UPDATE workspaces SET app_list_cache_last_updated_time=? WHERE id=?";
      DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, networkFetchedTime);
            // Placeholder 1 is the time and placeholder 2 is the id, matching their order in the
            // SQL text.
            _argIndex = 2;
            if (workspaceId == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, workspaceId);
            }

            // step executes the UPDATE, and its result is ignored because an UPDATE returns no
            // rows.
            _stmt.step();
         } finally {
            _stmt.close();
         }

         return null;
      });
   }

   /**
    * Deletes every row whose row_data_updated_time is strictly below the threshold, in a write
    * transaction; rows stamped exactly at the threshold remain. getWorkspaceMinimalInfo uses the
    * same condition, so calling it first with the same value lists exactly the rows this removes,
    * provided nothing writes in between.
    */
   @Override
   public void delete(final long lastRowUpdatedTime) {
      String _sql = "DELETE FROM workspaces WHERE row_data_updated_time < ?";
      DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
         SQLiteStatement _stmt = _connection.prepare(_sql);

         try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, lastRowUpdatedTime);
            _stmt.step();
         } finally {
            _stmt.close();
         }

         return null;
      });
   }

   /**
    * Returns an empty list because every column here binds as text or integer through the
    * statement calls, so no type converters are needed.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
