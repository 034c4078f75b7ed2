/*
 * Resolves an application's details without its sections. On API layers older than 2.4.0 it takes
 * them from the section-list response; on newer layers it uses a cache-or-network path. getAppInfo
 * reads the cache when asked to and data is present. Otherwise it fetches remotely, stores the
 * result and rereads the stored copy, falling back to cache only when the network is unavailable.
 * The other methods copy the details onto a ZCApplication or delegate to the optional local
 * source, whose absence makes cache checks report false or null.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource
import com.zoho.creator.framework.repository.utils.RepositoryUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.model.repository.ZCRepositoryResult
import javax.inject.Inject

class AppInfoRepository @Inject constructor(
    private val sectionListRepository: SectionListRepository,
    private val remoteDataSource: AppMenuRemoteDataSource,
    private val localDataSource: AppMenuLocalDataSource?
) {

    companion object {
        fun isAppInfoAPISupported(): Boolean {
            return ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)
        }
    }

    suspend fun getAppInfo(zcApp: ZCApplication, fetchFromCache: Boolean): AppDetailsWithoutSections? {

        // Below API layer 2.4.0 the app info comes embedded in the section-list response, so the
        // cache and network logic below is skipped entirely.
        if (!ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
            val sectionListInfo = sectionListRepository.getSectionListForEmbed(
                zcApp, fetchFromCache
            )
            return sectionListInfo?.appInfoWithoutSections
        }

        // Computed once and reused twice: to decide whether to read the cache first, and to decide
        // whether an offline failure can fall back to it.
        val appDetailsAvailableInCache: Boolean = if (localDataSource != null) {
            localDataSource.isAppDetailsAvailableInCache(zcApp)
        } else {
            //if cache is not enabled, consider it is not available.
            false
        }

        var appInfoResult: ZCRepositoryResult<AppDetailsWithoutSections>? = null

        val from = "App Info"
        if (fetchFromCache && appDetailsAvailableInCache) {
            appInfoResult = ZCRepositoryResult
                .localResponse(localDataSource?.getAppDetailsInfo(zcApp))
        } else {
            val networkResponse = remoteDataSource.getAppInfo(zcApp)
            if (!networkResponse.isFailure) {
                // When storing succeeds, the caller gets the copy reread from cache; if there is
                // no local source or storing fails, the raw network value is returned instead.
                if (localDataSource?.storeAppDetailsInfo(zcApp, networkResponse) == true) {
                    appInfoResult = ZCRepositoryResult
                        .networkRefreshedLocalResponse(localDataSource?.getAppDetailsInfo(zcApp))
                } else {
                    appInfoResult = ZCRepositoryResult.networkResponse(networkResponse.value)
                }
            }
            else {
                // Only a network-unavailable failure with cached details present falls back to the
                // cache; every other failure is rethrown to the caller.
                if (networkResponse.exception.isNetworkUnAvailableException
                    && appDetailsAvailableInCache) {
                    appInfoResult = ZCRepositoryResult
                        .localResponse(localDataSource?.getAppDetailsInfo(zcApp))
                }
                else {
                    throw networkResponse.exception
                }
            }
        }

        // The value may still be null here, for example when a cache read finds nothing; it is
        // passed on with the label for validation.
        return RepositoryUtil.returnExceptionIfNotValidOtherwiseReturnData(
            appInfoResult?.value, from
        )
    }

    suspend fun getAppInfoAndSetToZCApp(zcApp: ZCApplication, fetchFromCache: Boolean): AppDetailsWithoutSections? {
        // The details are copied onto zcApp only when a non-null result comes back.
        return getAppInfo(zcApp, fetchFromCache)?.also {
            ApplicationDashboardUtil.setSectionListInfoToObject(zcApp, it)
        }
    }

    fun setAppDetailsToApplicationFromCache(zcApp: ZCApplication) {
        localDataSource?.getAppDetailsInfo(zcApp)?.let {
            ApplicationDashboardUtil.setSectionListInfoToObject(zcApp, it)
        }
    }

    /**
     * Applies the single-app cache copy to each app in turn; apps without cached details are left
     * unchanged.
     */
    suspend fun setAppDetailsToApplicationFromCache(zcAppList: List<ZCApplication>) {
        for (zcApp in zcAppList) {
            setAppDetailsToApplicationFromCache(zcApp)
        }
    }

    internal fun storeAppDetailsInfo(zcApp: ZCApplication, appInfoWithoutSections: AppDetailsWithoutSections, networkInitiatedTime: Long): Boolean {
        // Returns false when there is no local source, so callers can tell that nothing was
        // cached.
        return localDataSource?.storeAppDetailsInfo(zcApp, appInfoWithoutSections, networkInitiatedTime) ?: false
    }

    fun isAppMenuFeatureEnabledFromCache(appId: String): Boolean? {
        return localDataSource?.isAppMenuFeatureEnabled(appId)
    }
}
