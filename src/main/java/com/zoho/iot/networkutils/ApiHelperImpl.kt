/*
 * Implements APIHelper by passing every getDeviceList argument, in the same order, to the injected
 * ApiInterface's getDeviceListDetails and returning its response unchanged.
 */
package com.zoho.iot.networkutils

import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class ApiHelperImpl @Inject constructor(private val apiInterface: ApiInterface) : APIHelper {

    override suspend fun getDeviceList(
        query : String,
        page : Int,
        pePage : Int,
        cvId : String,
        viewModel : String
    ): Response<ResponseBody> = apiInterface.getDeviceListDetails(query, page, pePage, cvId, viewModel)
}
