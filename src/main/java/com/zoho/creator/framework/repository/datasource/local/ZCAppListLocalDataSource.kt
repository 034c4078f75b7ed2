/*
 * Declares the local store for application lists and single applications. A list is saved and read
 * per workspace, while single apps are saved from a ZCApplication or from separate details,
 * features and environment. Single-app and logo writes carry a networkInitiatedTime, so
 * implementations can compare it with cached data. Apps are read back by ID or by workspace name
 * and app link name.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.NetworkResponse

interface ZCAppListLocalDataSource {
    /**
     * The workspace is nullable, so callers can query and save a list with no workspace given.
     */
    fun isAppListAvailableInCache(workspace: ZCWorkSpace?): Boolean
    fun saveApplicationList(workspace: ZCWorkSpace?, appListRes: NetworkResponse<AppListInfo?>)
    fun saveApplication(zcApp: ZCApplication, networkInitiatedTime: Long): Boolean
    /**
     * Every part but the time is nullable, so implementations must handle missing details,
     * features or environment.
     */
    fun saveApplication(appInfo: AppDetailsInSection?, appFeatures: ZCAppFeatures?, environment: ZCEnvironment?, networkInitiatedTime: Long): Boolean
    fun saveApplicationLogoFileName(zcApp: ZCApplication, fileName: String, networkInitiatedTime: Long)
    /**
     * Old and current logo file names are kept apart, so callers can compare them after a new logo
     * is saved.
     */
    fun getApplicationOldLogoFileName(zcApp: ZCApplication): String?
    fun getApplicationLogoFileName(zcApp: ZCApplication): String?
    fun getApplication(appId: String): ZCApplication?
    fun getApplication(workspaceName: String, appLinkName: String): ZCApplication?
    @Throws(ZCException::class)
    fun getAppListInfo(workspace: ZCWorkSpace?): AppListInfo?
}
