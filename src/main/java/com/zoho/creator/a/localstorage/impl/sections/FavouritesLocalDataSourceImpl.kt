/*
 * Caches each app's favourite components in the local database, with one info row per app and one
 * favourites row per component. The info row holds the app's sync type (1 for the app menu list, 2
 * for the legacy list), the last sequence number and a timestamp. Methods taking a NetworkResponse
 * write sync type 1, and the legacy add and remove methods write type 2. The add, remove and
 * remove-app paths first resolve the app id and return false when the stored sync type differs
 * from the requested one. Single additions append at last sequence + 1, while a full store
 * renumbers from 1.
 */
package com.zoho.creator.a.localstorage.impl.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouriteListInfoTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouritesTable
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.ComponentTableMapper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

class FavouritesLocalDataSourceImpl(private val database: ZCDatabase) : FavouritesLocalDataSource {

    private val appDao = database.appDao()
    private val favouritesDao = database.favouritesDao()
    private val favouritesInfoDao = database.favouritesInfoDao()
    /**
     * Used here only to save component records before favourites rows point at them.
     */
    private val helper = AppDetailsLocalDataSourceHelper(database)


    // Sync type 2 is the legacy favourites list, 1 the app menu favourites list
    override fun isAppFavouritesCacheAvailable(isLegacy: Boolean): Boolean {
        val syncType = if(isLegacy) 2 else 1
        return favouritesInfoDao.isFavouriteListAvailableInCache(syncType)
    }

    /**
     * Always queries sync type 2 with the flag true, whatever isLegacy is.
     */
    override fun isClientFavouritesCacheAvailableForSyncing(isLegacy: Boolean): Boolean {
        return favouritesInfoDao.isClientFavouriteListAvailableInCacheForSyncing(2, true)
    }

    override fun isAppFavouritesCacheAvailable(zcApp: ZCApplication, isLegacy: Boolean): Boolean {
        val syncType = if(isLegacy) 2 else 1
        // An app whose id cannot be resolved counts as having no cache.
        return AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp)?.let {
            favouritesInfoDao.isFavouriteListAvailableInCache(it, syncType)
        } ?: false
    }

    override fun getClientFavouritesList(isAppMenuEnabledCaseOnly: Boolean): HashMap<ZCApplication, MutableList<AppMenuComponent>>? {
        // App ids come from legacy (type 2) info rows, and a null id list gives a null result
        // rather than an empty map.
        val appIdList = favouritesInfoDao.getAppIdList(2) ?: return null
        val appList = HashMap<ZCApplication, MutableList<AppMenuComponent>>()
        appIdList.forEach { appId ->
            val zcApp = ZOHOCreator.getZCAppRepository().getApplication(appId) ?: return@forEach
            // With the flag true only apps with the app menu favourites feature are kept; with it
            // false only apps without it, so each app falls in exactly one of the two calls.
            if(isAppMenuEnabledCaseOnly && !zcApp.isFavouritesEnabledInAppMenuFeature)
                return@forEach
            if(!isAppMenuEnabledCaseOnly && zcApp.isFavouritesEnabledInAppMenuFeature)
                return@forEach
            val compList = mutableListOf<AppMenuComponent>()
            favouritesDao.getFavouriteComponents(appId).forEach { component ->
                compList.add(ComponentTableMapper.convertToBusinessModel(zcApp, component))
            }
            // Apps with no stored components are left out, so the map can be empty but never holds
            // empty lists.
            if (compList.isNotEmpty()) {
                appList[zcApp] = compList
            }
        }
        return appList
    }

    override fun storeAppFavourites(zcApp: ZCApplication, favouriteCompListRes: NetworkResponse<List<AppMenuComponent>>?): Boolean {
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return false
        // Callers must pass a non-null response; its initiated time stamps every row written here.
        val responseTime = favouriteCompListRes!!.networkInitiatedTime
        // Sequence numbers follow list order from 1, so three components get 1, 2 and 3 and
        // lastSeq becomes 3; an empty list gives lastSeq 0.
        val favList = favouriteCompListRes.value.mapIndexed { index, component ->
            FavouritesTable(component.id, appId, index + 1, responseTime)
        }
        val lastSeq = favList.lastOrNull()?.sequence_number ?: 0
        helper.saveComponentsIfNotAdded(zcApp, null, favouriteCompListRes.value,
            responseTime)
        // The info row is written with sync type 1 whatever type the app had before.
        favouritesInfoDao.insertOrUpdate(
            FavouriteListInfoTable(
                appId, lastSeq, responseTime,
                1
            )
        )
        favouritesDao.insertOrUpdate(favList)
        // Runs after the upsert so the rows just stamped with responseTime are already in place
        // when the app's older rows are deleted.
        favouritesDao.deleteOldFavouritesUsingAppId(appId, responseTime)
        return true
    }

    /**
     * Creates the app's info row with last sequence 0 and the given sync type.
     */
    private fun checkForFavouritesInfoTableEntry(
        zcApp: ZCApplication,
        syncType: Int,
        responseTime: Long,
    ) {
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return
        favouritesInfoDao.insert(FavouriteListInfoTable(appId, 0, responseTime, syncType))
    }

    override fun getAppFavourites(zcApp: ZCApplication, isLegacy: Boolean): MutableList<AppMenuComponent> {
        val syncTypeToLookup = if(isLegacy) 2 else 1
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return mutableListOf()
        // An app with no info row or a different sync type yields an empty list.
        val appSyncType = favouritesInfoDao.getSyncTypeForApp(appId) ?: return mutableListOf()
        if(appSyncType != syncTypeToLookup)
            return mutableListOf()
        val compList = mutableListOf<AppMenuComponent>()

        favouritesDao.getFavouriteComponents(appId).forEach {
            compList.add(ComponentTableMapper.convertToBusinessModel(zcApp, it))
        }
        return compList
    }

    override fun addToFavouriteList(zcApp: ZCApplication, compId: String, successRes: NetworkResponse<Boolean>): Boolean {
        // A false server result stores nothing but still reports success.
        if(successRes.value)
            return addToFavouriteListInternal(zcApp, compId, 1, successRes.networkInitiatedTime)
        return true
    }

    override fun addToLegacyFavouriteList(zcApp: ZCApplication, compId: String): Boolean {
        return addToFavouriteListInternal(zcApp, compId, 2, System.currentTimeMillis())
    }

    private fun addToFavouriteListInternal(
        zcApp: ZCApplication,
        compId: String,
        addingSyncType: Int,
        responseTime: Long
    ): Boolean {
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return false
        // With no info row yet, one is created only if the sync type suits the app (type 1 when
        // the app menu feature is on, type 2 otherwise); else appSyncType stays null and the check
        // below returns false.
        var appSyncType = favouritesInfoDao.getSyncTypeForApp(appId) ?: let {
            if(isAllowedSyncTypeForNewAddition(zcApp, addingSyncType)) {
                checkForFavouritesInfoTableEntry(zcApp, addingSyncType, responseTime)
                addingSyncType
            } else
                null
        }
        if(appSyncType != addingSyncType)
            return false
        // If no last sequence is found for this type, a fresh info row is inserted and numbering
        // starts from 0.
        val lastSequenceNumber = favouritesInfoDao.getLastSequenceNumber(appId, addingSyncType)?: let {
            favouritesInfoDao.insert(FavouriteListInfoTable(appId, 0, System.currentTimeMillis(), addingSyncType))
            0
        }
        // With last sequence 4 the new row gets 5, and the info row is then moved to 5.
        val newFavouritesRow = FavouritesTable(compId, appId, lastSequenceNumber + 1, responseTime)
        favouritesDao.insert(newFavouritesRow)
        favouritesInfoDao.updateLastSequenceNumber(appId, addingSyncType, newFavouritesRow.sequence_number)
        return true
    }

    private fun isAllowedSyncTypeForNewAddition(zcApp: ZCApplication, syncType: Int): Boolean {
        return if(zcApp.isFavouritesEnabledInAppMenuFeature) {
            syncType == 1
        } else
            syncType == 2
    }

    override fun removeFromFavouriteList(zcApp: ZCApplication, compId: String, successRes: NetworkResponse<Boolean>?): Boolean {
        // Unlike adding, a false server result makes this return false.
        if(successRes!!.value)
            return removeFromFavouriteListInternal(zcApp, compId, 1)
        return false
    }

    override fun removeFromLegacyFavouriteList(zcApp: ZCApplication, compId: String): Boolean {
        return removeFromFavouriteListInternal(zcApp, compId, 2)
    }

    private fun removeFromFavouriteListInternal(zcApp: ZCApplication, compId: String, removingSyncType: Int): Boolean {
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return false
        val appSyncType = favouritesInfoDao.getSyncTypeForApp(appId)
        // An app with no info row is still allowed through.
        if(appSyncType != null && appSyncType != removingSyncType)
            return false
        // The sequence number is looked up by component id alone, not by app.
        val removingComponentSeqNo = favouritesDao.getComponentSequenceNumber(compId)
        if(removingComponentSeqNo != null) {
            // With no info row the favourite row is still deleted and no last sequence is updated.
            val lastSeqNo = favouritesInfoDao.getLastSequenceNumber(appId, removingSyncType)
            favouritesDao.deleteComponentFromFavourites(compId)
            // Only removing the tail row lowers the last sequence: with last 5, removing 5 gives
            // 4, while removing 3 leaves 5 and a gap.
            if(lastSeqNo != null && lastSeqNo == removingComponentSeqNo) {
                favouritesInfoDao.updateLastSequenceNumber(appId, removingSyncType, lastSeqNo - 1)
            }
        }
        return true
    }

    override fun isComponentAvailableInFavourite(zcApp: ZCApplication, compId: String, isLegacy: Boolean): Boolean {
        // Matches on component id only; zcApp and isLegacy do not affect the result.
        return favouritesDao.isComponentAvailable(compId)
    }

    override fun removeAllAppsFromFavourites(isLegacy: Boolean): Boolean {
        val syncType = if(isLegacy) 2 else 1
        // With no info rows for the type there is nothing to delete and the call still succeeds.
        val appIdList = favouritesInfoDao.getAppIdList(syncType) ?: return true
        appIdList.forEach { appId ->
            if (appDao.isAppMenuFeatureEnabled(appId))
                favouritesInfoDao.deleteFavouritesUsingAppId(appId)
        }
        return true
    }

    override fun removeAppFromFavourites(zcApp: ZCApplication?, isLegacy: Boolean): Boolean {
        val syncType = if(isLegacy) 2 else 1
        // zcApp must be non-null here.
        return removeAppFromAppFavourites(zcApp!!, syncType)
    }

    private fun removeAppFromAppFavourites(zcApp: ZCApplication, syncType: Int): Boolean {
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return false
        val appSyncType = favouritesInfoDao.getSyncTypeForApp(appId)
        // No info row counts as a match, so deletion goes ahead.
        if(appSyncType != null && appSyncType != syncType)
            return false
        favouritesInfoDao.deleteFavouritesUsingAppId(appId)
        return true
    }
}
