/*
 * Room access to favouritesInfoTable, with one row per app and sync type holding the last
 * favourite seqNo and a last-updated time. Cache checks read that time, and a positive value means
 * the favourites list was cached. The seqNo read and update use the same app and sync type key.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.favourites

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouriteListInfoTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class FavouritesListInfoDao: BaseDao<FavouriteListInfoTable>() {

    /**
     * Null when no row exists for that app and sync type.
     */
    @Query("SELECT lastSeqNo FROM favouritesInfoTable WHERE appId=:appId AND syncType=:syncType")
    abstract fun getLastSequenceNumber(appId: String, syncType: Int): Int?

    @Query("SELECT lastUpdatedTime FROM favouritesInfoTable WHERE appId=:appId AND syncType=:syncType")
    abstract fun getCacheLastUpdatedTime(appId: String, syncType: Int): Int?

    @Query("SELECT syncType FROM favouritesInfoTable WHERE appId=:appId")
    abstract fun getSyncTypeForApp(appId: String): Int?

    @Query("UPDATE favouritesInfoTable SET lastSeqNo = :lastSequenceNumber WHERE appId = :appId AND syncType = :syncType")
    abstract fun updateLastSequenceNumber(appId: String, syncType: Int, lastSequenceNumber: Int)

    /**
     * Lists every app id that has a row with the given sync type.
     */
    @Query("SELECT  appId From favouritesInfoTable WHERE syncType = :syncType")
    abstract fun getAppIdList(syncType: Int): List<String>

    /**
     * Room reads the first matching lastUpdatedTime as a Boolean, so a non-zero time in whichever
     * app row of that sync type comes first counts as cached.
     */
    @Query("SELECT lastUpdatedTime FROM favouritesInfoTable WHERE syncType=:syncType")
    abstract fun isFavouriteListAvailableInCache(syncType: Int) : Boolean

    /**
     * A missing row gives null, which maps to 0 and so to false. For example, a stored time of 0
     * also gives false, while 1 gives true.
     */
    fun isFavouriteListAvailableInCache(appId: String, syncType: Int): Boolean {
        return (getCacheLastUpdatedTime(appId, syncType) ?: 0) > 0
    }

    /**
     * Reads the Boolean the same way as the sync-type check, limited to rows whose
     * isAppMenuEnabled matches.
     */
    @Query("SELECT lastUpdatedTime FROM favouritesInfoTable WHERE syncType=:syncType and isAppMenuEnabled =:isAppMenuEnabled")
    abstract fun isClientFavouriteListAvailableInCacheForSyncing(syncType: Int, isAppMenuEnabled: Boolean) : Boolean


    /**
     * Removes the app's rows for every sync type.
     */
    @Query("DELETE FROM favouritesInfoTable WHERE appId = :appId")
    abstract fun deleteFavouritesUsingAppId(appId: String)

}
