/*
 * Declares one suspending call that fetches AppListInfo for a workspace. The ZCWorkSpace argument
 * is nullable, so callers may omit it.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.NetworkResponse

interface ZCAppListRemoteDataSource {
    suspend fun getAppListInfo(workSpace: ZCWorkSpace?): NetworkResponse<AppListInfo>
}
