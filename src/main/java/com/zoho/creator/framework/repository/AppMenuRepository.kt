/*
 * Loads an application's app-menu configuration and its spaces, either from a local cache or from
 * the remote source. Each fetch method follows the same path. If the caller asks for cache and a
 * cached copy exists, it reads locally. Otherwise it calls the remote source, falls back to the
 * cache only when the network is unavailable, and on success stores the response and re-reads it
 * from the cache. A missing local data source means every call goes to the network and nothing is
 * stored. The dashboard method combines the menu info with the sections of one space.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.model.repository.ZCRepositoryResult

import javax.inject.Inject

@UserScope
class AppMenuRepository @Inject constructor(
    private val remoteDataSource: AppMenuRemoteDataSource,
    private val localDataSource: AppMenuLocalDataSource?
) {

    /**
     * Passes a null space id, so the dashboard is built around the default space.
     */
    suspend fun getAppMenuDashboard(zcApp: ZCApplication, fetchFromCache: Boolean): AppDashboardModel {
        return getAppMenuDashboard(zcApp, null, fetchFromCache)
    }

    /**
     * Function to get the App Menu Dashboard Info [AppMenuInfo] and Space Info [AppSpace]
     * The sections of the requested (or default) space are copied into the matching space of the menu info
     */
    suspend fun getAppMenuDashboard(zcApp: ZCApplication, spaceId: String?, fetchFromCache: Boolean): AppDashboardModel {
        // The menu info is fetched first because its space list decides whether any space lookup
        // happens at all.
        val appMenuInfo = getAppMenuInfo(zcApp, fetchFromCache)

        // With no spaces there is nothing to attach sections to, so no space call is made and the
        // model gets a null default space id.
        if (appMenuInfo.spaceList.isEmpty()) {
            return AppMenuDashboardBasedDashboardModel(appMenuInfo, null)
        }

        // Both null and "" select the default space. Any other id, including "-1", goes through
        // getAppMenuSpaceInfo, which reroutes "-1" to the default space when the app menu feature
        // is off.
        val appSpace = if (spaceId.isNullOrEmpty()) {
            getAppMenuDefaultSpaceInfo(zcApp, fetchFromCache)
        } else {
            getAppMenuSpaceInfo(zcApp, spaceId, fetchFromCache)
        }
        // This is the id of the space actually returned, not the requested one, so a default-space
        // lookup still yields a concrete id for the model.
        val defaultSpaceId = appSpace.id

        // Sections are copied onto the list entry with the same id. If no entry matches, the menu
        // info stays unchanged but the id is still passed to the model.
        appMenuInfo.spaceList.find { it.id == appSpace.id }?.apply {
            setSections(appSpace.sections, appSpace.isSectionFetchedFromCache)
        }

        return AppMenuDashboardBasedDashboardModel(appMenuInfo, defaultSpaceId)
    }

    /*
    * Function to get the App Menu Info. If cached data available & requested for cache
    * cached value will be returned
    */
    suspend fun getAppMenuInfo(zcApp: ZCApplication, fetchFromCache: Boolean): AppMenuInfo {
        // Used only in the error message when the result is null.
        val infoName = "App Menu Info"

        // A null local data source counts as nothing cached.
        val availableInCache = localDataSource?.isAppMenuConfigAvailableInCache(zcApp) ?: false

        // The cache is read only when the caller asks for it and a copy is available. A request
        // for cache with nothing cached still goes to the network.
        val repositoryResult: ZCRepositoryResult<AppMenuInfo>? = if (fetchFromCache && availableInCache) {
            ZCRepositoryResult.localResponse(localDataSource?.getAppMenuInfo(zcApp))
        } else {
            val networkResponse = remoteDataSource.getAppMenuInfo(zcApp)
            when {
                networkResponse.isFailure -> {
                    // Only a network-unavailable failure with a cached copy falls back to the
                    // cache. Any other failure, or no cached copy, rethrows the remote exception.
                    if (networkResponse.exception.isNetworkUnAvailableException && availableInCache) {
                        ZCRepositoryResult.localResponse(localDataSource?.getAppMenuInfo(zcApp))
                    } else {
                        throw networkResponse.exception
                    }
                }
                else -> {
                    // When storing succeeds, the value is re-read from the cache so the returned
                    // object is the stored form. If storing fails or there is no local source, the
                    // raw network value is returned.
                    val storeInCache = localDataSource?.storeAppMenuInfo(zcApp, networkResponse) ?: false
                    if (storeInCache) {
                        ZCRepositoryResult.networkRefreshedLocalResponse(localDataSource?.getAppMenuInfo(zcApp))
                    } else {
                        ZCRepositoryResult.networkResponse(networkResponse.value)
                    }
                }
            }
        }

        // A null result becomes a ZCException with code 2, a localized generic message and a
        // detail naming which info failed.
        when (repositoryResult) {
            null -> {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Result is Null - $infoName"
                )
            }
            else -> {
                return repositoryResult.value.apply {
                    // The returned object is marked from the result's isFromCache, so callers can
                    // tell how it was obtained.
                    this.fetchedFromCache = repositoryResult.isFromCache()
                }
            }
        }
    }

    /**
     * Function to get the default space info [AppSpace]. If cached data is available & requested for cache, cached value will be returned
     */
    suspend fun getAppMenuDefaultSpaceInfo(zcApp: ZCApplication, fetchFromCache: Boolean): AppSpace {
        val infoName = "Default Space Info"

        // Same cache-or-network flow as getAppMenuInfo, but using the default-space cache entries.
        val availableInCache = localDataSource?.isDefaultSpaceInfoAvailableInCache(zcApp) ?: false

        val repositoryResult: ZCRepositoryResult<AppSpace>? = if (fetchFromCache && availableInCache) {
            ZCRepositoryResult.localResponse(localDataSource?.getDefaultSpaceInfo(zcApp))
        } else {
            val networkResponse = remoteDataSource.getDefaultSpaceInfo(zcApp)
            when {
                networkResponse.isFailure -> {
                    if (networkResponse.exception.isNetworkUnAvailableException && availableInCache) {
                        ZCRepositoryResult.localResponse(localDataSource?.getDefaultSpaceInfo(zcApp))
                    } else {
                        throw networkResponse.exception
                    }
                }
                else -> {
                    // The third argument is true here and false in getAppMenuSpaceInfo; it is the
                    // only difference between the two store calls.
                    val storeInCache = localDataSource?.storeSpaceInfo(zcApp, networkResponse, true) ?: false
                    if (storeInCache) {
                        ZCRepositoryResult.networkRefreshedLocalResponse(localDataSource?.getDefaultSpaceInfo(zcApp))
                    } else {
                        ZCRepositoryResult.networkResponse(networkResponse.value)
                    }
                }
            }
        }

        when (repositoryResult) {
            null -> {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Result is Null - $infoName"
                )
            }
            else -> {
                return repositoryResult.value.apply {
                    // Sections are post-processed with the app's offline-support flag only when
                    // present. A space with null sections keeps its isSectionFetchedFromCache
                    // value unchanged.
                    if (sections != null) {
                        JSONParserNew.processSectionList(zcApp.isOfflineSupported(), sections!!)
                        this.isSectionFetchedFromCache = repositoryResult.isFromCache()
                    }
                }
            }
        }
    }

    /**
     * Function to get the App Space info. If cached data available & requested for cache
     * cached value will be returned
     */
    suspend fun getAppMenuSpaceInfo(zcApp: ZCApplication, spaceId: String, fetchFromCache: Boolean): AppSpace {

        // "-1" (the INVALID_SPACE_ID value) is redirected to the default space only while the app
        // menu feature is disabled. With the feature on, "-1" is requested like any other id.
        if (spaceId == "-1" && !zcApp.isAppMenuFeatureEnabled) {
            return getAppMenuDefaultSpaceInfo(zcApp, fetchFromCache)
        }

        val infoName = "Space Info"

        // Cache availability and reads are keyed by the space id, unlike the default-space lookup.
        val availableInCache = localDataSource?.isSpaceInfoAvailable(zcApp, spaceId) ?: false

        val repositoryResult: ZCRepositoryResult<AppSpace>? = if (fetchFromCache && availableInCache) {
            ZCRepositoryResult.localResponse(localDataSource?.getSpaceInfo(zcApp, spaceId))
        } else {
            val networkResponse = remoteDataSource.getSpaceInfo(zcApp, spaceId)
            when {
                networkResponse.isFailure -> {
                    if (networkResponse.exception.isNetworkUnAvailableException && availableInCache) {
                        ZCRepositoryResult.localResponse(localDataSource?.getSpaceInfo(zcApp, spaceId))
                    } else {
                        throw networkResponse.exception
                    }
                }
                else -> {
                    val storeInCache = localDataSource?.storeSpaceInfo(zcApp, networkResponse, false) ?: false
                    if (storeInCache) {
                        ZCRepositoryResult.networkRefreshedLocalResponse(localDataSource?.getSpaceInfo(zcApp, spaceId))
                    } else {
                        ZCRepositoryResult.networkResponse(networkResponse.value)
                    }
                }
            }
        }

        when (repositoryResult) {
            null -> {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Result is Null - $infoName"
                )
            }
            else -> {
                return repositoryResult.value.apply {
                    if (sections != null) {
                        JSONParserNew.processSectionList(zcApp.isOfflineSupported(), sections!!)
                        this.isSectionFetchedFromCache = repositoryResult.isFromCache()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The same value appears as a literal in the comparison in getAppMenuSpaceInfo.
         */
        const val INVALID_SPACE_ID = "-1"
    }
}
