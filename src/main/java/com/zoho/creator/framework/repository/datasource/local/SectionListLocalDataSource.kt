/*
 * Declares section list caching for an app: reads and expand-state updates are suspend functions
 * for coroutine callers, while the cache check and save are blocking calls.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.NetworkResponse

interface SectionListLocalDataSource {
    /**
     * The non-null return type leaves no null result for callers to check.
     */
    suspend fun getSectionList(zcApp: ZCApplication): SectionListInfo
    suspend fun getSectionListCollapsedSectionIds(zcApp: ZCApplication): Set<String>
    fun isSectionListAvailableInCache(zcApp: ZCApplication): Boolean
    /**
     * Keyed by section ID alone, with no app, so IDs serve as the lookup key for the state.
     */
    suspend fun updateSectionListSectionExpandedState(sectionId: String, isExpanded: Boolean)
    /**
     * The flag limits the write to persistent storage, skipping whatever other layer the
     * implementation keeps.
     */
    fun saveSectionListInfo(zcApp: ZCApplication, networkRes: NetworkResponse<SectionListInfo>, storeInPersistenceOnly: Boolean): Boolean
    fun isAppDetailsAvailableInCache(zcApp: ZCApplication): Boolean
}
