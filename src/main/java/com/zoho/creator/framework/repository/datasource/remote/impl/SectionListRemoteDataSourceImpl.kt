/*
 * Loads an application's section list with the V2 API and wraps the outcome in a NetworkResponse.
 * The fetch and the parse use the same apiVersion, so the parser reads the format that was
 * requested. A ZCException from either step becomes a failure response stamped with the request
 * start time. Other exceptions propagate to the caller.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.repository.datasource.remote.SectionListRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil

import javax.inject.Inject

class SectionListRemoteDataSourceImpl @Inject constructor() : SectionListRemoteDataSource {

    override suspend fun getSectionList(zcApplication: ZCApplication): NetworkResponse<SectionListInfo> {
        val apiVersion = APIVersion.V2
        val requestTimeStamp = System.currentTimeMillis()
        return try {
            val response = CreatorNetworkUtil.getSectionList(zcApplication, apiVersion)
            // A null response throws NullPointerException here. The ZCException handler below does
            // not catch it, so it escapes to the caller.
            val sectionListInfo = NetworkResponseParserUtil.parseSectionListResponse(apiVersion, zcApplication, response!!)
            NetworkResponse.success(sectionListInfo, response as String?, requestTimeStamp)
        } catch (ze: ZCException) {
            NetworkResponse.failure(ze, requestTimeStamp)
        }
    }

}
