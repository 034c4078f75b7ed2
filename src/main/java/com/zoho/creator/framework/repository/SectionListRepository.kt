/*
 * Loads an application's section list and applies it to the given ZCApplication. The data comes
 * from the optional local cache or from the remote source. Both public methods pass true for
 * storeObjectInPersistenceOnly and go through getSectionList. On a remote fetch, getSectionList
 * saves the response locally and throws the response's exception on failure. It then copies the
 * app info and processes the dashboard's sections. Finally it re-saves the app with the network
 * time. A cache hit skips that final save.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.SectionListRemoteDataSource
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator

import javax.inject.Inject

@UserScope
class SectionListRepository @Inject constructor(
    private val remoteDataSource: SectionListRemoteDataSource,
    private val localDataSource: SectionListLocalDataSource?
) {
    /**
     * Unwraps only the dashboard model, so null comes back when the section list info itself is
     * null.
     */
    suspend fun getApplicationDashboard(
        zcApp: ZCApplication,
        fetchFromCache: Boolean
    ): AppDashboardModel? {
        val sectionListInfo = getSectionList(zcApp, fetchFromCache, true /*Make this non optional*/)
        return sectionListInfo?.dashboardModel;
    }

    suspend fun getSectionListForEmbed(
        zcApp: ZCApplication,
        fetchFromCache: Boolean
    ): SectionListInfo? {
        return getSectionList(zcApp, fetchFromCache, true)
    }
    
    private suspend fun getSectionList(
        zcApp: ZCApplication,
        fetchFromCache: Boolean,
        storeObjectInPersistenceOnly: Boolean
    ): SectionListInfo? {
        val sectionListInfo: SectionListInfo?
        var appDetailsDownloadedTime = -1L

        // The cache is read only when a local source exists, it reports the app as cached, and the
        // caller asked for cache. A null local source always goes to the network.
        if (localDataSource?.isSectionListAvailableInCache(zcApp) == true && fetchFromCache) {
            sectionListInfo = localDataSource!!.getSectionList(zcApp)
         } else {
            val remoteSectionListInfoResponse= remoteDataSource.getSectionList(zcApp)
            // Read before the failure check. On the cache path it stays at -1, which tells the
            // last step not to re-save the app.
            appDetailsDownloadedTime = remoteSectionListInfoResponse.networkInitiatedTime
            if (remoteSectionListInfoResponse.isFailure()) {
                throw remoteSectionListInfoResponse.getException()
            }
            // Skipped when there is no local source; the remote value is still returned.
            localDataSource?.saveSectionListInfo(
                zcApp,
                remoteSectionListInfoResponse,
                storeObjectInPersistenceOnly
            )
            sectionListInfo = remoteSectionListInfoResponse.getValue()
        }
        val appWithSections = sectionListInfo?.appInfoWithoutSections
        if (appWithSections != null) {
            ApplicationDashboardUtil.setSectionListInfoToObject(
                zcApp,
                appWithSections
            )
            // The model must be a SectionBasedDashboardModel or null, or the cast throws.
            val appDashBoardModel = sectionListInfo.dashboardModel as SectionBasedDashboardModel?
            if (appDashBoardModel != null) {
                JSONParserNew.processSectionList(
                    zcApp.isOfflineSupported(),
                    appDashBoardModel.sectionList
                )/*SectionListInfo has both dashboard model and section list*/
            }
        }
        // Runs only after a network fetch, stamping the app with the time that fetch began.
        if (appDetailsDownloadedTime != -1L) {
            ZOHOCreator.getZCAppRepository().saveApplication(zcApp, appDetailsDownloadedTime)
        }
        return sectionListInfo
    }
}
