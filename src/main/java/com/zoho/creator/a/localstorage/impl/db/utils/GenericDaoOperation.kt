/*
 * Declares Room insert and update operations that are generic in the element type, with default
 * upsert helpers built on them.
 */
package com.zoho.creator.a.localstorage.impl.db.utils

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface GenericDaoOperation {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun <TG> insertGeneric(obj: TG): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun <TG> updateGeneric(obj: TG)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun <TG> updateAllGeneric(objList: List<TG>)

    /**
     * Tries each element as an ignoring insert; the -1 row id from a conflict sends that element
     * to updateGeneric instead.
     */
    fun <TG> insertOrUpdateGeneric(list: List<TG>) {
        for (obj in list) {
            if (insertGeneric(obj) == -1L) {
                updateGeneric(obj)
            }
        }
    }

    /**
     * Single-object form of the upsert: it updates only when the insert was ignored.
     */
    fun <TG> insertOrUpdateGeneric(obj: TG) {
        if (insertGeneric(obj) == -1L) {
            updateGeneric(obj)
        }
    }
}
