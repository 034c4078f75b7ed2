package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.utils.NetworkResponse
import java.util.HashMap

/**
 * Favourites cache; isLegacy picks the legacy store over the app menu store in each call.
 */
interface FavouritesLocalDataSource {
    fun getAppFavourites(zcApp: ZCApplication, isLegacy: Boolean): List<AppMenuComponent?>?
    fun isAppFavouritesCacheAvailable(isLegacy: Boolean): Boolean
    fun isAppFavouritesCacheAvailable(zcApp: ZCApplication, isLegacy: Boolean): Boolean
    fun storeAppFavourites(zcApp: ZCApplication, favouriteCompListRes: NetworkResponse<List<AppMenuComponent>>?): Boolean
    fun isClientFavouritesCacheAvailableForSyncing(isLegacy: Boolean): Boolean
    /**
     * Keys may be null apps; isAppMenuEnabledCaseOnly narrows the result to apps with the app menu
     * enabled.
     */
    fun getClientFavouritesList(isAppMenuEnabledCaseOnly: Boolean): HashMap<ZCApplication?, List<AppMenuComponent?>?>?
    fun isComponentAvailableInFavourite(zcApp: ZCApplication, compId: String, isLegacy: Boolean): Boolean
    /**
     * zcApp is nullable here, unlike the other per-app methods.
     */
    fun removeAppFromFavourites(zcApp: ZCApplication?, isLegacy: Boolean): Boolean
    fun removeAllAppsFromFavourites(isLegacy: Boolean): Boolean
    /**
     * Takes the network response of the add, so the cache is updated from the server result.
     */
    fun addToFavouriteList(zcApp: ZCApplication, compId: String, successRes: NetworkResponse<Boolean>): Boolean
    /**
     * The legacy variant takes no network response.
     */
    fun addToLegacyFavouriteList(zcApp: ZCApplication, compId: String): Boolean
    /**
     * The response may be null, unlike in addToFavouriteList.
     */
    fun removeFromFavouriteList(zcApp: ZCApplication, compId: String, successRes: NetworkResponse<Boolean>?): Boolean
    fun removeFromLegacyFavouriteList(zcApp: ZCApplication, compId: String): Boolean
}
