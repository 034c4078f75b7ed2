/*
 * Declares the suspending remote calls that load an application's details, menu and spaces. Each
 * call is keyed by the ZCApplication and returns its result in a NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.utils.NetworkResponse

interface AppMenuRemoteDataSource {

    suspend fun getAppInfo(
        zcApp: ZCApplication
    ): NetworkResponse<AppDetailsWithoutSections>

    suspend fun getAppMenuInfo(zcApp: ZCApplication): NetworkResponse<AppMenuInfo>
    suspend fun getDefaultSpaceInfo(zcApp: ZCApplication): NetworkResponse<AppSpace>
    /**
     * Unlike getDefaultSpaceInfo, this call names the space explicitly by spaceId.
     */
    suspend fun getSpaceInfo(zcApp: ZCApplication, spaceId: String): NetworkResponse<AppSpace>

}
