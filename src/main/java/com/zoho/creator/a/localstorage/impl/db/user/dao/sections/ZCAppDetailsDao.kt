/*
 * Room access to appDetailsTable, with one row per app holding the section-list and app-details
 * cache times. The existence checks treat a positive time as a filled cache. Minimal entries are
 * written through the GenericDaoOperation methods, which dispatch on the object's runtime type and
 * throw for any other type.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppDetailsTable
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.ZCAppDetailsTableEntryMinimal
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.a.localstorage.impl.db.utils.GenericDaoOperation

@Dao
abstract class ZCAppDetailsDao: BaseDao<ZCAppDetailsTable>(), GenericDaoOperation {

    /**
     * Null when the app has no details row.
     */
    @Query("SELECT * FROM appDetailsTable WHERE appId = :appId")
    abstract fun getAppDetails(appId: String): ZCAppDetailsTable?

    @Query("SELECT lastUpdatedTime FROM appDetailsTable WHERE appId = :appId")
    abstract fun getSectionListCacheUpdatedTime(appId: String): Long

    /**
     * The return type is a non-null Long, so Room yields 0 when no row matches, and the cache
     * checks below read that as no cache.
     */
    @Query("SELECT appDetailsLastUpdatedTime FROM appDetailsTable WHERE appId = :appId")
    abstract fun getAppDetailsCacheUpdatedTime(appId: String): Long

    /**
     * Stamps only the section-list time and leaves the app-details time as it is.
     */
    @Query("Update appDetailsTable Set lastUpdatedTime=:updatedTime Where appId=:appId")
    abstract fun updateSectionListCacheUpdatedTime(appId: String, updatedTime: Long)

    /**
     * For example, a stored time of 0 gives false and any positive time gives true.
     */
    fun isSectionListCacheExists(appId: String): Boolean {
        return getSectionListCacheUpdatedTime(appId) > 0
    }

    fun isAppDetailsCacheExists(appId: String): Boolean {
        return getAppDetailsCacheUpdatedTime(appId) > 0
    }


    /**
     * Returns the row id of the new row from Room's insert.
     */
    @Insert
    abstract fun insertAppDetailsMinimal(table: ZCAppDetailsTableEntryMinimal): Long

    @Update
    abstract fun updateAppDetailsMinimal(table: ZCAppDetailsTableEntryMinimal)

    @Update
    abstract fun updateAllAppDetailsMinimal(table: List<ZCAppDetailsTableEntryMinimal>)

    /**
     * Accepts only ZCAppDetailsTableEntryMinimal; any other object throws
     * UnsupportedOperationException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <TG> insertGeneric(obj: TG): Long {
        when(obj){
            is ZCAppDetailsTableEntryMinimal -> {
                return insertAppDetailsMinimal(obj)
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <TG> updateGeneric(obj: TG) {
        when(obj){
            is ZCAppDetailsTableEntryMinimal -> {
                updateAppDetailsMinimal(obj)
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }

    /**
     * An empty list returns before objList[0] is read, so indexing cannot fail. The first
     * element's type picks the branch, and the whole list is then cast to that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <TG> updateAllGeneric(objList: List<TG>) {
        if (objList.isEmpty()) {
            return
        }
        when(objList[0]){
            is ZCAppDetailsTableEntryMinimal -> {
                updateAllAppDetailsMinimal(objList as List<ZCAppDetailsTableEntryMinimal>)
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }
}
