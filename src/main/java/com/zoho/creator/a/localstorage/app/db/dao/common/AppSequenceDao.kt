/*
 * Room access to the zc_app_sequence table. Each row is keyed by name and holds an integer counter
 * that callers can read, set to any value or reset to zero.
 */
package com.zoho.creator.a.localstorage.app.db.dao.common

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.app.db.entities.common.AppSequenceTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class AppSequenceDao : BaseDao<AppSequenceTable>() {

    @Query("Select * from zc_app_sequence")
    abstract fun getAllInfo():List<AppSequenceTable>?

    @Query("Select * from zc_app_sequence where name=:tableName")
    abstract fun getInfo(tableName:String):AppSequenceTable?

    @Query("Update zc_app_sequence set seq=:value where name=:tableName")
    abstract fun updateSequenceNumber(tableName:String,value:Int)

    /**
     * Resetting a name that has no row matches nothing, so nothing changes and no row is created.
     */
    @Query("Update zc_app_sequence set seq=0 where name=:tableName")
    abstract fun resetSequenceNumber(tableName:String)
}
