/*
 * Stores and reads one row per app in the `zc_app_portal_info` table, keyed by `app_id` with a
 * nullable `from_email`, through Room. The constructor builds three statement adapters once; the
 * write methods pick one and run it on a connection that `DBUtil.performBlocking` opens writable
 * and wraps in a transaction. Reads prepare their own SQL on a read-only connection and close the
 * statement in a `finally`. Each adapter binds columns in the same order as its SQL text, so a
 * column added to the table must be added to every query and every `bind`.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppPortalInfoTable;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class ZCAppPortalInfoDao_Impl extends ZCAppPortalInfoDao {
    /**
     * Database every method hands to `DBUtil.performBlocking`; it supplies the connection and, for
     * writes, the transaction.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter using `OR IGNORE`: a row whose key already exists is skipped without an
     * error.
     */
    private final EntityInsertAdapter<ZCAppPortalInfoTable> __insertAdapterOfZCAppPortalInfoTable;
    /**
     * Insert adapter using `OR ABORT`: a key conflict stops the statement and throws, so
     * `insertOrFail` reports duplicates instead of skipping them.
     */
    private final EntityInsertAdapter<ZCAppPortalInfoTable> __insertAdapterOfZCAppPortalInfoTable_1;
    /**
     * Update adapter that rewrites both columns of the row whose `app_id` equals the entity's.
     */
    private final EntityDeleteOrUpdateAdapter<ZCAppPortalInfoTable> __updateAdapterOfZCAppPortalInfoTable;

    /**
     * Get the type converters used by this DAO.
     *
     * @return The required converter list, or an empty list if no converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    public ZCAppPortalInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfZCAppPortalInfoTable = new EntityInsertAdapter<ZCAppPortalInfoTable>() {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `zc_app_portal_info` (`app_id`,`from_email`) VALUES (?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, ZCAppPortalInfoTable entity) {
                // A null getter binds SQL NULL, because the text binder needs a non-null string;
                // position 1 is `app_id` and position 2 is `from_email`, matching the column list
                // above.
                if (entity.getApp_id() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getApp_id());
                }
                if (entity.getFrom_email() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getFrom_email());
                }
            }
        };
        this.__insertAdapterOfZCAppPortalInfoTable_1 = new EntityInsertAdapter<ZCAppPortalInfoTable>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `zc_app_portal_info` (`app_id`,`from_email`) VALUES (?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, ZCAppPortalInfoTable entity) {
                if (entity.getApp_id() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getApp_id());
                }
                if (entity.getFrom_email() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getFrom_email());
                }
            }
        };
        this.__updateAdapterOfZCAppPortalInfoTable = new EntityDeleteOrUpdateAdapter<ZCAppPortalInfoTable>() {
            @Override
            protected String createQuery() {
                // `app_id` is both the new value and the key, so an update can only change
                // `from_email`; an entity whose `app_id` has no row changes nothing and does not
                // throw.
                return "UPDATE OR ABORT `zc_app_portal_info` SET `app_id` = ?,`from_email` = ? WHERE `app_id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, ZCAppPortalInfoTable entity) {
                if (entity.getApp_id() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getApp_id());
                }
                if (entity.getFrom_email() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getFrom_email());
                }
                // The third placeholder is the `WHERE` key and takes the same `app_id` as position
                // 1.
                if (entity.getApp_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getApp_id());
                }
            }
        };
    }

    @Override
    public long insert(final ZCAppPortalInfoTable entity) {
        if (entity != null) {
            // Flags are read-only false and in-transaction true, so the insert runs on a writable
            // connection inside its own transaction.
            return (long) DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
                // When `OR IGNORE` skips the row, nothing changes and this returns -1 rather than
                // a row id.
                return this.__insertAdapterOfZCAppPortalInfoTable.insertAndReturnId(_connection, entity);
            });
        }
        throw new NullPointerException("entity is null");
    }

    @Override
    public long insertOrFail(final ZCAppPortalInfoTable entity) {
        if (entity != null) {
            return (long) DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
                // On an existing `app_id` the `OR ABORT` insert throws inside the transaction,
                // which rolls back.
                return this.__insertAdapterOfZCAppPortalInfoTable_1.insertAndReturnId(_connection, entity);
            });
        }
        throw new NullPointerException("entity is null");
    }

    @Override
    public void insertAll(final List<? extends ZCAppPortalInfoTable> list) {
        if (list != null) {
            DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
                // Every list element goes through the same ignore adapter in one transaction;
                // duplicates are skipped and an empty list writes nothing.
                this.__insertAdapterOfZCAppPortalInfoTable.insert(_connection, list);
                return null;
            });
            return;
        }
        throw new NullPointerException("entityList is null");
    }

    @Override
    public void update(final ZCAppPortalInfoTable entity) {
        if (entity != null) {
            DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
                // Binds the entity and runs the keyed `UPDATE` once.
                this.__updateAdapterOfZCAppPortalInfoTable.handle(_connection, entity);
                return null;
            });
            return;
        }
        throw new NullPointerException("entity is null");
    }

    @Override
    public void updateAll(final List<? extends ZCAppPortalInfoTable> list) {
        if (list != null) {
            DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
                this.__updateAdapterOfZCAppPortalInfoTable.handleMultiple(_connection, list);
                return null;
            });
            return;
        }
        throw new NullPointerException("entityList is null");
    }

    @Override
    public void insertOrUpdate(final List<? extends ZCAppPortalInfoTable> entityList) {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            // The base class's `insertOrUpdate` runs inside this one write transaction, so
            // everything it writes commits or rolls back together.
            super.insertOrUpdate(entityList);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void insertOrUpdate(final ZCAppPortalInfoTable entity) {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            super.insertOrUpdate(entity);
            return Unit.INSTANCE;
        });
    }

    @Override
    public ZCAppPortalInfoTable getPortalInfo(final String app_id) {
        return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
            SQLiteStatement _stmt = _connection.prepare("SELECT * FROM zc_app_portal_info WHERE app_id=?");
            try {
                // A null `app_id` binds NULL, and `app_id=NULL` is never true in SQL, so this
                // lookup then returns null.
                if (app_id == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, app_id);
                }
                // Columns are looked up by name because `SELECT *` fixes no column order.
                int _columnIndexOfApp_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
                int _columnIndexOfFrom_email = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from_email");
                ZCAppPortalInfoTable _result = null;
                // Only the first matching row is read; with no match the result stays null.
                if (_stmt.step()) {
                    String _tmpFrom_email = null;
                    String _tmpApp_id = _stmt.isNull(_columnIndexOfApp_id) ? null : _stmt.getText(_columnIndexOfApp_id);
                    if (!_stmt.isNull(_columnIndexOfFrom_email)) {
                        _tmpFrom_email = _stmt.getText(_columnIndexOfFrom_email);
                    }
                    _result = new ZCAppPortalInfoTable(_tmpApp_id, _tmpFrom_email);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deletePortalInfo(final String app_id) {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            SQLiteStatement _stmt = _connection.prepare("DELETE FROM zc_app_portal_info WHERE app_id=?");
            try {
                if (app_id == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, app_id);
                }
                // One `step` runs the delete; no matching row is not an error.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }
}
