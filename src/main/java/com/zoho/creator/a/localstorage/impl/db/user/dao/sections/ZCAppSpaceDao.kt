/*
 * Room access to appSpaceTable, the spaces of each app. Each refresh stamps rows with a
 * lastUpdatedTime, and rows without the latest stamp count as old. getOldSpaceIds and deleteSpaces
 * select exactly the same rows.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppSpaceTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCAppSpaceDao: BaseDao<ZCAppSpaceTable>() {

    /**
     * The cast gives the order column numeric affinity, so "2" sorts before "10" instead of after
     * it.
     */
    @Query("SELECT * FROM appSpaceTable WHERE appId = :appId ORDER BY CAST(`order` AS UNSIGNED)")
    abstract fun getSpaces(appId: String): List<ZCAppSpaceTable>

    @Query("SELECT * FROM appSpaceTable WHERE appId = :appId and spaceId =:spaceId")
    abstract fun getSpace(appId: String, spaceId: String): ZCAppSpaceTable?

    @Query("Select isSpaceTableAvail From appSpaceTable Where appId=:appId and spaceId =:spaceId")
    abstract fun isSectionsAvailableForSpace(appId: String, spaceId: String): Boolean

    /**
     * Returns the first row flagged defaultSpace = 1, not the first by order, and null if no row
     * is flagged.
     */
    @Query("SELECT spaceId FROM appSpaceTable WHERE appId = :appId And defaultSpace= 1 LIMIT 1")
    abstract fun getFirstSpaceId(appId: String): String?

    @Query("DELETE FROM appSpaceTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun deleteSpaces(appId: String, lastRowUpdatedTime: Long)

    /**
     * Call this before deleteSpaces with the same time, because it lists the ids that the delete
     * removes.
     */
    @Query("SELECT spaceId FROM appSpaceTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun getOldSpaceIds(appId: String, lastRowUpdatedTime: Long): List<String>
}
