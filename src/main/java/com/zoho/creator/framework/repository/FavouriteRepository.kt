/*
 * Routes favourite-component reads and edits between a remote data source and an optional local
 * cache. When the latest API layer is in use and the app has favourites enabled in its app menu,
 * each call goes to the remote source first, stores the result in the cache, then reads the answer
 * back from the cache. Otherwise only the local client (legacy) favourites are touched. A null
 * local data source makes those local-only paths return false, null or an empty list. Remote
 * failures are rethrown, except that a fetch falls back to the cache when the network is
 * unavailable and a cache exists.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.FavouriteRemoteDataSource
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.model.repository.ZCRepositoryResult
import javax.inject.Inject

/**
 * The local data source may be null, so every call on it is a safe call with a fallback value.
 */
@UserScope
class FavouriteRepository @Inject constructor(private val remoteDataSource: FavouriteRemoteDataSource, private val localDataSource: FavouritesLocalDataSource?) {

    fun isClientFavouriteListAvailable(): Boolean {
        // Comparing with true turns a null data source into false.
        return localDataSource?.isAppFavouritesCacheAvailable(forClientFavourites = true) == true
    }

    suspend fun getClientFavouritesList(isAppMenuEnabledCaseOnly: Boolean): HashMap<ZCApplication, MutableList<AppMenuComponent>>? {
        return localDataSource?.getClientFavouritesList(isAppMenuEnabledCaseOnly)
    }

    suspend fun getFavouriteComponentsList(zcApp: ZCApplication, fetchFromCache: Boolean): List<AppMenuComponent> {
        // The same version and feature gate is used by the add and remove methods, so the remote
        // and legacy paths stay in step.
        return (if (ApiLayerUtil.sinceVersion(APILayerVersion.LATEST) && zcApp.isFavouritesEnabledInAppMenuFeature) {
            val isCacheAvailable = localDataSource?.isAppFavouritesCacheAvailable(zcApp, forClientFavourites = false) == true
            // The cache is used directly only when the caller asks for it and the cache already
            // exists; otherwise the network is tried.
            val repoResult: ZCRepositoryResult<List<AppMenuComponent>>? = if (fetchFromCache && isCacheAvailable) {
                ZCRepositoryResult.localResponse(localDataSource?.getAppFavourites(zcApp, forClientFavourites = false))
            } else {
                val remoteResult = remoteDataSource.getFavouriteComponentList(zcApp)
                if (remoteResult.isFailure) {
                    // Only a network-unavailable failure with an existing cache is served from the
                    // cache; any other failure propagates to the caller.
                    if (remoteResult.exception.isNetworkUnAvailableException && isCacheAvailable) {
                        ZCRepositoryResult.localResponse(localDataSource?.getAppFavourites(zcApp, forClientFavourites = false))
                    } else {
                        throw remoteResult.exception
                    }
                } else {
                    // If the store succeeds, the list is read back from the cache, so the caller
                    // gets the stored form. If the store fails or there is no local source, the
                    // raw remote value is returned.
                    if (localDataSource?.storeAppFavourites(zcApp, remoteResult) == true) {
                        ZCRepositoryResult.networkRefreshedLocalResponse(localDataSource.getAppFavourites(zcApp, forClientFavourites = false))
                    } else {
                        ZCRepositoryResult.networkResponse(remoteResult.value)
                    }
                }
            }
            // On this path a null result is an error with code 2, not an empty list.
            repoResult?.value ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Data is Null - Favourite List")
        } else {
            localDataSource?.getAppFavourites(zcApp, forClientFavourites = true)
        }) ?: kotlin.run {
            mutableListOf()
        }
    }

    suspend fun addToFavouriteComponentsList(zcApp: ZCApplication, compId: String, compBaseType: Int): Boolean {
        return if (ApiLayerUtil.sinceVersion(APILayerVersion.LATEST) && zcApp.isFavouritesEnabledInAppMenuFeature) {
            val remoteResult = remoteDataSource.addToFavouriteComponents(zcApp, compId, compBaseType)
            if (remoteResult.isFailure) {
                throw remoteResult.exception
            } else {
                // After the server accepts the add, the cache is checked, so true means the
                // component is now cached as a favourite.
                val repoResult = if (localDataSource?.addToFavouriteList(zcApp, compId, remoteResult) == true) {
                    val isAvailable = localDataSource.isComponentAvailableInFavourite(zcApp, compId, false)
                    ZCRepositoryResult.networkRefreshedLocalResponse(isAvailable)
                } else {
                    ZCRepositoryResult.networkResponse(remoteResult.value)
                }
                repoResult?.value ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Data is Null - Add to Fav")
            }
        } else {
            // Legacy add is local only; a null data source ends as false through the elvis below.
            localDataSource?.addToLegacyFavouriteList(zcApp, compId)
        } ?: false
    }

    suspend fun removeFromFavouriteComponentsList(zcApp: ZCApplication, compId: String, compBaseType: Int): Boolean {
        return if (ApiLayerUtil.sinceVersion(APILayerVersion.LATEST) && zcApp.isFavouritesEnabledInAppMenuFeature) {
            val remoteResult = remoteDataSource.removeFromFavouriteComponents(zcApp, compId, compBaseType)
            if (remoteResult.isFailure) {
                throw remoteResult.exception
            } else {
                val repoResult = if (localDataSource?.removeFromFavouriteList(zcApp, compId, remoteResult) == true) {
                    // Negated, so true means the component is no longer in the cached favourites
                    // after removal.
                    val isAvailable = !localDataSource.isComponentAvailableInFavourite(zcApp, compId, forClientFavourites = false)
                    ZCRepositoryResult.networkRefreshedLocalResponse(isAvailable)
                } else {
                    ZCRepositoryResult.networkResponse(remoteResult.value)
                }
                repoResult?.value ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Data is Null - Remove from Fav")
            }
        } else {
            localDataSource?.removeFromLegacyFavouriteList(zcApp, compId)
        } ?: false
    }

    suspend fun removeAllFromClientFavouriteList(): Boolean {
        // The true argument targets the client favourites store, as in
        // isClientFavouriteListAvailable.
        return localDataSource?.removeAllAppsFromFavourites(true) ?: false
    }

    suspend fun removeFromClientFavouriteList(zcApp: ZCApplication): Boolean {
        return localDataSource?.removeAppFromFavourites(zcApp, true) ?: false
    }

    suspend fun removeFromClientFavouriteComponentsList(zcApp: ZCApplication, compId: String): Boolean {
        // Uses the same local legacy removal as the fallback branch of
        // removeFromFavouriteComponentsList, with no remote call.
        return localDataSource?.removeFromLegacyFavouriteList(zcApp, compId) ?: false
    }

    companion object {
        const val IS_FAV_ENABLED_FOR_APP_MENU_FEATURE: Boolean = false
    }
}
