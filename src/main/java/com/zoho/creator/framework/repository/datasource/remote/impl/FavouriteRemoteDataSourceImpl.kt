/*
 * Reads, adds and removes an application's favourite menu components through remote V2 calls. Each
 * method follows the same path: it fetches a raw response from CreatorNetworkUtil, hands it to a
 * parser, and returns the parsed value from a block run by
 * RemoteDataSourceImplUtil.executeNetworkOperation, which yields a NetworkResponse of that type.
 * The class holds no state, so the calls are independent and can come in any order.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.repository.datasource.remote.FavouriteRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.utils.RemoteDataSourceImplUtil
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.SuccessStatusParser
import com.zoho.creator.framework.utils.parser.appmenu.FavouriteComponentListParser

import javax.inject.Inject

class FavouriteRemoteDataSourceImpl @Inject constructor() : FavouriteRemoteDataSource{
    /**
     * The list parser is built per call with the same zcApp used for the request, so each result
     * is parsed in the context of its own application.
     */
    override suspend fun getFavouriteComponentList(zcApp: ZCApplication): NetworkResponse<List<AppMenuComponent>> = RemoteDataSourceImplUtil.executeNetworkOperation<List<AppMenuComponent>>{

        val response = CreatorNetworkUtil.getAppFavouriteComponentsResponse(APIVersion.V2,zcApp)
        val favComponentParser = FavouriteComponentListParser(zcApp)

        // The labelled return leaves only the lambda, giving its value to executeNetworkOperation
        // rather than returning from the function.
        return@executeNetworkOperation favComponentParser.parse(response)

    }
    /**
     * compId and compBaseType go to the request unchanged; the Boolean is whatever
     * SuccessStatusParser reads from the response.
     */
    override suspend fun addToFavouriteComponents(zcApp: ZCApplication, compId: String,compBaseType: Int): NetworkResponse<Boolean> = RemoteDataSourceImplUtil.executeNetworkOperation<Boolean> {

        val response = CreatorNetworkUtil.getAddFavouriteComponentsResponse(APIVersion.V2, zcApp, compId, compBaseType)
        val successParser = SuccessStatusParser()

        return@executeNetworkOperation successParser.parse(response)
    }

    /**
     * Mirrors addToFavouriteComponents with the same arguments and parser; only the delete request
     * differs.
     */
    override suspend fun removeFromFavouriteComponents(zcApp: ZCApplication, compId: String,compBaseType: Int): NetworkResponse<Boolean> = RemoteDataSourceImplUtil.executeNetworkOperation<Boolean> {

        val response = CreatorNetworkUtil.getDeleteFavouriteComponentsResponse(APIVersion.V2, zcApp, compId, compBaseType)
        val successParser = SuccessStatusParser()

        return@executeNetworkOperation successParser.parse(response)
    }
}
