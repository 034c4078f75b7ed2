/*
 * Fetches the list of workspaces from the V2 workspace-list URL and wraps it in a NetworkResponse.
 * The response text is checked for emptiness, parsed by JSONParserNew, and returned with the time
 * the request began. Any ZCException becomes a failure response, including the one raised here for
 * an empty body.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.WorkSpaceRemoteDataSource
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator

import javax.inject.Inject

class WorkSpaceRemoteDataSourceImpl @Inject constructor() : WorkSpaceRemoteDataSource {

    override suspend fun getWorkSpaceInfo(): NetworkResponse<WorkSpaceInfo> {
        val requestTimeStamp = System.currentTimeMillis()
        val urlPair = ZCURLNew.getWorkSpaceListURLV2()
        return try {
            val response = NetworkUtil.postURLUsingGETMethod(urlPair, "") as String
            if (response.isEmpty()) {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                // Unlike the notification calls, no API details are attached, only a detail
                // message. The catch just below turns this exception into a failure response.
                throw ZCException(errorMessage, 2, "Response is empty")
            }
            val workspaceInfo = JSONParserNew.parseWorkSpaceListV2(response)
            NetworkResponse.success(workspaceInfo, response, requestTimeStamp)
        } catch (ze: ZCException) {
            NetworkResponse.failure(ze, requestTimeStamp)
        }
    }
}
