/*
 * Declares the contract for writing application and component data into the legacy database and
 * reading it back. Writes take a ZCApplication plus app details, section list info or a component
 * list. Reads look components up by link name or ID, with or without an owning app.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

interface AppInfoLegacyLocalDataSource {
    fun storeInfoInLegacyDB(zcApp: ZCApplication, appDetails: AppDetailsWithoutSections)
    fun storeInfoInLegacyDB(zcApp: ZCApplication, sectionListInfo: SectionListInfo)
    fun storeComponentsInLegacyDb(zcApp: ZCApplication, components: List<ZCComponent>)
    fun storeComponentsIfNotExistsInLegacyDb(zcApp: ZCApplication, components: List<ZCComponent>)
    /**
     * The nullable result means callers must handle a component that is missing from the legacy
     * store.
     */
    fun getComponentFromLegacyDBIfAvailable(zcApp: ZCApplication, compLinkName: String): ZCComponent?
    fun getApplicationUsingComponentId(compId: String): ZCApplication?
    fun getComponentUsingIdFromLegacyDBIfAvailable(zcApp: ZCApplication, compId: String): ZCComponent?
    fun getComponentUsingIdFromLegacyDBIfAvailable(compId: String): ZCComponent?
    fun getHiddenComponentsFromLegacyDb(zcApp: ZCApplication): List<ZCComponent?>
    /**
     * The element type of getHiddenComponentsFromLegacyDb above is nullable, so callers must
     * expect null entries.
     */
    fun getAppDetailsInfo(zcApp: ZCApplication): AppDetailsWithoutSections?
}
