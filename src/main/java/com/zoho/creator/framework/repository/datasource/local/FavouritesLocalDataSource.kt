/*
 * Declares the local store for favourite components. The forClientFavourites flag chooses between
 * two favourite sets for reads, cache checks and bulk removal. Single additions and removals come
 * in a network-backed form, taking a NetworkResponse, and a legacy form taking only the app and
 * component ID. Each mutation reports its result as a Boolean.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.utils.NetworkResponse
import java.util.HashMap

interface FavouritesLocalDataSource {
    /**
     * Returns null, not an empty list, when no favourites can be given for the app.
     */
    fun getAppFavourites(zcApp: ZCApplication, forClientFavourites: Boolean): List<AppMenuComponent>?
    fun isAppFavouritesCacheAvailable(forClientFavourites: Boolean): Boolean
    fun isAppFavouritesCacheAvailable(zcApp: ZCApplication, forClientFavourites: Boolean): Boolean
    fun storeAppFavourites(zcApp: ZCApplication, favouriteCompListRes: NetworkResponse<List<AppMenuComponent>>?): Boolean
    fun isClientFavouritesCacheAvailableForSyncing(forClientFavourites: Boolean): Boolean
    /**
     * Groups client favourites by owning application; the flag narrows the result to apps with the
     * app menu feature, and null means nothing is available.
     */
    fun getClientFavouritesList(isAppMenuEnabledCaseOnly: Boolean): HashMap<ZCApplication, MutableList<AppMenuComponent>>?
    fun isComponentAvailableInFavourite(zcApp: ZCApplication, compId: String, forClientFavourites: Boolean): Boolean
    /**
     * The app is nullable, so implementations must decide what a null app removes.
     */
    fun removeAppFromFavourites(zcApp: ZCApplication?, forClientFavourites: Boolean): Boolean
    fun removeAllAppsFromFavourites(forClientFavourites: Boolean): Boolean
    /**
     * Here the success response is non-null, but removeFromFavouriteList accepts a null one.
     */
    fun addToFavouriteList(zcApp: ZCApplication, compId: String, successRes: NetworkResponse<Boolean>): Boolean
    fun addToLegacyFavouriteList(zcApp: ZCApplication, compId: String): Boolean
    fun removeFromFavouriteList(zcApp: ZCApplication, compId: String, successRes: NetworkResponse<Boolean>?): Boolean
    fun removeFromLegacyFavouriteList(zcApp: ZCApplication, compId: String): Boolean
}
