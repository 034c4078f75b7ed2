/*
 * Room queries on favouritesTable, which holds favourited component ids ordered by seqNo. Reads
 * join it to allAppsSectionComponentTable to turn favourite ids into component rows for one app.
 * Deletes by app also use that table to find the app's component ids.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.favourites

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouritesTable
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class FavouriteComponentsDao: BaseDao<FavouritesTable>() {

    /**
     * The inner join drops any favourite whose component has no row or whose app is marked
     * removed. Rows follow the favourite seqNo, and the three flag columns are the literal 0 for
     * every row.
     */
    @Query("SELECT compTbl.compId, compTbl.compAppId, compTbl.compLinkName, compTbl.compDispName, compTbl.compType, 0 as isBuildCompEntry, 0 as justAdded, 0 as isDownloadAvailable FROM allAppsSectionComponentTable compTbl INNER JOIN favouritesTable favTbl ON compTbl.compId = favTbl.compId AND compTbl.isAppRemoved = 0 AND compTbl.compAppId= :appId ORDER BY favTbl.seqNo")
    abstract fun getFavouriteComponents(appId: String): List<ComponentTableInfoModel>

    @Query("DELETE FROM favouritesTable WHERE compId = :compId")
    abstract fun deleteComponentFromFavourites(compId: String)

    /**
     * Null when the component is not a favourite.
     */
    @Query("SELECT seqNo FROM favouritesTable WHERE compId=:compId")
    abstract fun getComponentSequenceNumber(compId: String): Int?

    @Query("SELECT EXISTS(SELECT 1 FROM favouritesTable WHERE compId=:compId)")
    abstract fun isComponentAvailable(compId: String): Boolean

    @Query("DELETE FROM favouritesTable WHERE compId IN (SELECT compId FROM allAppsSectionComponentTable WHERE compAppId  = :appId)")
    abstract fun deleteOldFavouritesUsingAppId(appId: String, networkInitiatedTime: Long)

    /**
     * The app's components are found through allAppsSectionComponentTable, so favourites are
     * deleted only while that table still holds the app's component rows.
     */
    @Query("DELETE FROM favouritesTable WHERE compId IN (SELECT compId FROM allAppsSectionComponentTable WHERE compAppId  = :appId)")
    abstract fun deleteFavouritesUsingAppId(appId: String)
}
