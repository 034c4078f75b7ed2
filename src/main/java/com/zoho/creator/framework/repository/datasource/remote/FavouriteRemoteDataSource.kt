/*
 * Declares suspending remote calls to list an application's favourite menu components and to add
 * or remove one. Add and remove take the same arguments and report a Boolean in NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.utils.NetworkResponse
import org.json.JSONException

interface FavouriteRemoteDataSource {

    suspend fun getFavouriteComponentList(
        zcApp: ZCApplication
    ): NetworkResponse<List<AppMenuComponent>>

    /**
     * A component is identified by compId together with compBaseType.
     */
    @Throws(JSONException::class)
    suspend fun addToFavouriteComponents(
        zcApp: ZCApplication,
        compId: String,
        compBaseType: Int
    ): NetworkResponse<Boolean>

    @Throws(JSONException::class)
    suspend fun removeFromFavouriteComponents(
        zcApp: ZCApplication,
        compId: String,
        compBaseType: Int
    ): NetworkResponse<Boolean>

}
