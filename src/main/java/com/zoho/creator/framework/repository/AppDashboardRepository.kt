/*
 * Builds the dashboard model for an application, either from the app menu or from the older
 * section list. getApplicationDashboard loads app info onto the ZCApplication first, then picks a
 * path from the API layer version, network state and whether the app menu config is cached. The
 * app menu path fetches the dashboard and the favourites concurrently and attaches the favourites
 * to the result. The section path fetches the section dashboard first and then its favourites. All
 * of this work runs on the IO dispatcher.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

public class AppDashboardRepository
@Inject
constructor(
  private val sectionListRepository: SectionListRepository,
  private val appMenuRepository: AppMenuRepository,
  private val remoteDataSource: AppMenuRemoteDataSource,
  private val localDataSource: AppMenuLocalDataSource?
) {

  public suspend fun getApplicationDashboard(
    zcApp: ZCApplication,
    spaceId: String?,
    isNetworkAvailable: Boolean,
    fetchFromCache: Boolean,
    fetchAppInfoFromCache: Boolean
  ): AppDashboardModel? =
    withContext(Dispatchers.IO) {
      if (!ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
        // Before API layer 2.4.0 the app menu api doesn't exist, so fall back to the section based flow.
        return@withContext getSectionBasedDashboardModel(
          zcApp,
          isNetworkAvailable,
          fetchFromCache
        )
      }

      // App info is read from cache or fetched fresh as fetchAppInfoFromCache says.
      val sectionList = ZOHOCreator.getAppInfoRepository().getAppInfo(zcApp, fetchAppInfoFromCache)

      // The !! throws if getAppInfo returns null, so neither dashboard path runs without section
      // info set on zcApp.
      ApplicationDashboardUtil.setSectionListInfoToObject(zcApp, sectionList!!)

      if (isNetworkAvailable.not()) {
        // When offline, the app menu path is used only if the feature is enabled and its config is
        // cached; otherwise the section based model is returned.
        if (Companion.IS_APP_MENU_API_SUPPORTED && zcApp.isAppMenuFeatureEnabled) {
          // A null localDataSource counts as the config being available, so the app menu path is
          // still tried.
          val isAvailable = localDataSource?.isAppMenuConfigAvailableInCache(zcApp) ?: true

          if (isAvailable) {
            return@withContext getAppMenuDashboardBasedModel(
              zcApp,
              spaceId,
              isNetworkAvailable,
              fetchFromCache
            )
          } else {
            return@withContext getSectionBasedDashboardModel(zcApp, false, fetchFromCache)
          }
        } else {
          return@withContext getSectionBasedDashboardModel(zcApp, false, fetchFromCache)
        }
      } else {
        // When online, the app menu path is always taken, whatever the feature flag says.
        val appMenuBasedDashboardModel =
          getAppMenuDashboardBasedModel(
            zcApp,
            spaceId,
            isNetworkAvailable,
            fetchFromCache
          )
        return@withContext appMenuBasedDashboardModel
      }
    }

  private suspend fun getAppMenuDashboardBasedModel(
    zcApp: ZCApplication,
    spaceId: String?,
    isNetworkAvailable: Boolean,
    fetchFromCache: Boolean
  ): AppDashboardModel? =
    withContext(Dispatchers.IO) {
      // Both async blocks start before either is awaited, so the dashboard fetch and the
      // favourites fetch overlap.
      val defaultSpaceInfoDeferred = async {
        return@async appMenuRepository.getAppMenuDashboard(zcApp, spaceId, fetchFromCache)
      }

      val favouritesDeferred = async {
        ZOHOCreator.getAppFavoriteRepository().getFavouriteComponentsList(zcApp, fetchFromCache)
      }

      val list = favouritesDeferred.await()

      // A non-null result of another AppDashboardModel type would throw ClassCastException here; a
      // null model returns null and the favourites are dropped.
      val model = defaultSpaceInfoDeferred.await() as AppMenuDashboardBasedDashboardModel?

      return@withContext model?.apply { setFavouriteComponentList(list) }
    }

  private suspend fun getSectionBasedDashboardModel(
    zcApp: ZCApplication,
    isNetworkAvailable: Boolean,
    fetchFromCache: Boolean
  ): AppDashboardModel? {
    // If this is null, no favourites are fetched and null is returned.
    val model =
      sectionListRepository.getApplicationDashboard(zcApp, fetchFromCache)
        as SectionBasedDashboardModel?
    if (model != null) {
      val favouriteComponentList =
        ZOHOCreator.getAppFavoriteRepository().getFavouriteComponentsList(zcApp, true)
      model.favouriteComponentList = favouriteComponentList
      return model
    }
    return null
  }

  public companion object {
    /**
     * Because this is true, the offline check depends only on isAppMenuFeatureEnabled.
     */
    public const val IS_APP_MENU_API_SUPPORTED: Boolean = true
  }
}
