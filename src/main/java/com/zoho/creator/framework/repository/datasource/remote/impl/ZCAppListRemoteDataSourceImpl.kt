/*
 * Fetches the application list for a workspace over the network and wraps the outcome in a
 * NetworkResponse. The request and the parse run in separate try blocks, so a ZCException from
 * either step becomes a failure carrying the same start timestamp. A parse that yields no info
 * object, or one without an app list, is also turned into a failure.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.remote.ZCAppListRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import javax.inject.Inject

class ZCAppListRemoteDataSourceImpl @Inject constructor() : ZCAppListRemoteDataSource {

    override suspend fun getAppListInfo(workSpace: ZCWorkSpace?): NetworkResponse<AppListInfo> {
        val apiVersion = APIVersion.V2
        // Taken before the request, so both success and failure report when the fetch began rather
        // than when it ended.
        val requestTimeStamp = System.currentTimeMillis()
        val responseStr: String
        try {
            responseStr = CreatorNetworkUtil.getApplicationListResponse(workSpace, apiVersion)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, requestTimeStamp)
        }
        try {
            val appListInfo =
                NetworkResponseParserUtil.parseApplicationListResponse(workSpace, responseStr)
            // Because of this check, a success always carries a non-null app list.
            if (appListInfo == null || appListInfo.appList == null) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "").setApiDetails(
                    "Fetch application list",
                    null
                )
            }
            // On success the raw response string travels with the parsed value.
            return NetworkResponse.success(appListInfo, responseStr, requestTimeStamp)
        }catch (exception: ZCException){
            return NetworkResponse.failure(exception, requestTimeStamp)
        }
    }
}
