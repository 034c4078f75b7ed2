/*
 * Fetches an app's details, menu, default space and a chosen space from the remote API, always at
 * API version V2. Each method gives RemoteDataSourceImplUtil.handleRequest two lambdas. The first
 * makes the call through CreatorNetworkUtil for the given ZCApplication. The second parses the
 * returned JSON into the model that the NetworkResponse carries. The class holds no state, so its
 * methods can be called in any order.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.utils.RemoteDataSourceImplUtil
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.appmenu.AppMenuInfoParser
import com.zoho.creator.framework.utils.parser.appmenu.SpaceInfoParser
import com.zoho.creator.framework.utils.parser.sectionlist.AppInfoParser
import javax.inject.Inject

class AppMenuRemoteDataSourceImpl @Inject constructor() : AppMenuRemoteDataSource {

    /**
     * AppInfoParser receives zcApp, so the parsed details are tied to the app that was requested.
     */
    override suspend fun getAppInfo(zcApp: ZCApplication): NetworkResponse<AppDetailsWithoutSections> {
        return RemoteDataSourceImplUtil.handleRequest({
            CreatorNetworkUtil.getAppInfoResponse(
                APIVersion.V2,
                zcApp
            )
        }) { responseJson ->
            AppInfoParser(zcApp).parse(responseJson)
        }
    }

    /**
     * AppMenuInfoParser takes no app and builds the menu from the JSON alone.
     */
    override suspend fun getAppMenuInfo(zcApp: ZCApplication): NetworkResponse<AppMenuInfo> {
        return RemoteDataSourceImplUtil.handleRequest({
            CreatorNetworkUtil.getAppMenuInfoResponse(
                APIVersion.V2,
                zcApp
            )
        }) { responseJson ->
            AppMenuInfoParser().parse(responseJson)
        }
    }

    /**
     * Shares SpaceInfoParser with getSpaceInfo. Only the request differs: this one sends no space
     * id.
     */
    override suspend fun getDefaultSpaceInfo(zcApp: ZCApplication): NetworkResponse<AppSpace> {
        return RemoteDataSourceImplUtil.handleRequest({
            CreatorNetworkUtil.getAppMenuDefaultSpaceInfoResponse(
                APIVersion.V2,
                zcApp
            )
        }) { responseJson ->
            SpaceInfoParser(zcApp).parse(responseJson)
        }
    }

    /**
     * spaceId goes to the request unchanged, and this method does not check it.
     */
    override suspend fun getSpaceInfo(
        zcApp: ZCApplication,
        spaceId: String
    ): NetworkResponse<AppSpace> {
        return RemoteDataSourceImplUtil.handleRequest({
            CreatorNetworkUtil.getAppMenuSpaceInfoResponse(
                APIVersion.V2,
                zcApp,
                spaceId
            )
        }) { responseJson ->
            SpaceInfoParser(zcApp).parse(responseJson)
        }
    }
}
