/*
 * Serves an app's section list from the database through AppDetailsLocalDataSourceHelper and falls
 * back to a legacy file cache. Reads prefer the database, using the file when the database has no
 * section info, or when its section-based dashboard has an empty list and a file cache exists. A
 * successful database save deletes the file copy, moving the app onto the database. Expanded or
 * collapsed state is stored per section id in a separate cache table.
 */
package com.zoho.creator.a.localstorage.impl.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.state.ZCSectionStateCacheTable
import com.zoho.creator.a.localstorage.legacy.file.SectionListFileLocalDataSourceImpl
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse

class SectionListLocalDataSourceImpl(private val database: ZCDatabase) : SectionListLocalDataSource {

    private val helper = AppDetailsLocalDataSourceHelper(database)
    private val fileLocalStorage = SectionListFileLocalDataSourceImpl()

    override fun isAppDetailsAvailableInCache(zcApp: ZCApplication): Boolean {
        return helper.isAppDetailsAvailableInCache(zcApp)
    }

    override fun isSectionListAvailableInCache(zcApp: ZCApplication): Boolean {
        // Either store is enough to report a cached list.
        return helper.isSectionListAvailableInCache(zcApp) || fileLocalStorage.isCacheAvailable(zcApp)
    }

    override suspend fun getSectionList(zcApp: ZCApplication): SectionListInfo {
        return helper.getSectionInfo(zcApp)?.let {
            // An empty section list from the database is taken as not yet migrated when a file
            // cache exists, so the file version is returned instead.
            if(it.dashboardModel is SectionBasedDashboardModel && (it.dashboardModel as SectionBasedDashboardModel).sectionList.isEmpty() && fileLocalStorage.isCacheAvailable(zcApp)) {
                return fileLocalStorage.getSectionList(zcApp)!!
            }
            it
        } ?: let {
            // With no database info the file cache is the only source and must return a list.
            fileLocalStorage.getSectionList(zcApp)!!
        }
    }

    override suspend fun updateSectionListSectionExpandedState(sectionId: String, isExpanded: Boolean) {
        // State is recorded only for sections the section table maps to an app; unknown ids are
        // ignored.
        database.sectionDao().getAppIDForSectionID(sectionId)?.let {
            database.sectionsStateCache().insertOrUpdate(ZCSectionStateCacheTable(sectionId, isExpanded))
        }
    }

    override suspend fun getSectionListCollapsedSectionIds(zcApp: ZCApplication): HashSet<String> {
        // An app whose id cannot be resolved has no collapsed sections.
        return AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp)?.let {
            database.sectionsStateCache().getCollapsedSectionIds(it).toHashSet()
        } ?: HashSet()
    }

    override fun saveSectionListInfo(zcApp: ZCApplication, networkRes: NetworkResponse<SectionListInfo>, storeInPersistenceOnly: Boolean): Boolean {
        val isSaved = helper.saveSectionListInfo(zcApp, networkRes)
        // The file cache is removed only after the database save succeeds, so a failed save leaves
        // the old copy readable.
        if(isSaved)
            fileLocalStorage.removeSectionListCache(zcApp)
        return isSaved
    }
}
