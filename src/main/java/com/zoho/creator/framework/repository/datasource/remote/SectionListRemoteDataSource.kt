/*
 * Declares a single suspending call that fetches a ZCApplication's section list as SectionListInfo
 * wrapped in NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.NetworkResponse

interface SectionListRemoteDataSource {

    suspend fun getSectionList(
        zcApp: ZCApplication
    ): NetworkResponse<SectionListInfo>
}
