/*
 * Holds generic Room insert and update operations that a concrete DAO for one entity type
 * inherits. insertOrUpdate combines them into an upsert: it tries an ignoring insert first and
 * falls back to a replacing update.
 */
package com.zoho.creator.a.localstorage.impl.db.utils

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class BaseDao<T> {

    /**
     * On a conflict, the FAIL strategy aborts the statement with a constraint exception instead of
     * returning -1.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    abstract fun insertOrFail(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: T): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(obj: T)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertAll(objList: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateAll(objList: List<T>)

    open fun insertOrUpdate(list: List<T>) {
        for (obj in list) {
            // With IGNORE, Room returns -1 when a conflict kept the row out, so only existing rows
            // reach update.
            if (insert(obj) == -1L) {
                update(obj)
            }
        }
    }

    open fun insertOrUpdate(obj: T) {
        // Same insert-then-update upsert as the list version, applied to a single row.
        if (insert(obj) == -1L) {
            update(obj)
        }
    }
}
