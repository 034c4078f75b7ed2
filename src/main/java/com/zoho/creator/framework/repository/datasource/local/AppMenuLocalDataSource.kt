/*
 * Declares the per-app cache for app menu data: menu configuration, dashboard section list, spaces
 * and app details. Most types come as a paired check, store and get. Store methods take a possibly
 * null NetworkResponse and return a Boolean, while getters return null when nothing usable is
 * cached. Callers can query availability first to decide whether a network fetch is needed.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.utils.NetworkResponse

interface AppMenuLocalDataSource {
    fun isAppMenuFeatureEnabled(appId: String): Boolean
    /**
     * The response parameter is nullable, so implementations must cope with a missing response;
     * the Boolean is the only outcome reported to the caller.
     */
    fun storeAppMenuInfo(zcApp: ZCApplication, appMenuInfoRes: NetworkResponse<AppMenuInfo>?): Boolean
    fun getAppMenuInfo(zcApp: ZCApplication): AppMenuInfo?
    fun isAppMenuConfigAvailableInCache(zcApp: ZCApplication): Boolean
    fun isAppMenuDashboardInfoAvailableInCache(zcApp: ZCApplication): Boolean
    /**
     * Dashboard data reuses the SectionListInfo model rather than a menu-specific type.
     */
    fun storeAppMenuDashboardInfo(zcApp: ZCApplication, sectionListInfoRes: NetworkResponse<SectionListInfo>?): Boolean
    fun getAppMenuDashboardInfo(zcApp: ZCApplication): SectionListInfo?
    fun isDefaultSpaceInfoAvailableInCache(zcApp: ZCApplication): Boolean
    fun getDefaultSpaceInfo(zcApp: ZCApplication): AppSpace?
    fun getSpaceInfo(zcApp: ZCApplication, spaceId: String): AppSpace?
    fun storeSpaceInfo(zcApp: ZCApplication, spaceInfoRes: NetworkResponse<AppSpace>?, isDefaultSpace: Boolean): Boolean
    fun isSpaceInfoAvailable(zcApp: ZCApplication, spaceId: String): Boolean
    fun isAppDetailsAvailableInCache(zcApp: ZCApplication): Boolean
    /**
     * This overload takes already-unwrapped details plus an explicit networkInitiatedTime, whereas
     * the next one takes the raw response.
     */
    fun storeAppDetailsInfo(zcApp: ZCApplication, appInfoWithoutSections: AppDetailsWithoutSections, networkInitiatedTime: Long): Boolean
    fun storeAppDetailsInfo(zcApp: ZCApplication, appInfoRes: NetworkResponse<AppDetailsWithoutSections>?): Boolean
    fun getAppDetailsInfo(zcApp: ZCApplication): AppDetailsWithoutSections?
}
