/*
 * Declares a suspending request for a paged device list that returns the raw Retrofit response.
 */
package com.zoho.iot.networkutils

import okhttp3.ResponseBody
import retrofit2.Response

interface APIHelper {
    suspend fun getDeviceList(query : String, page : Int, pePage : Int, cvId : String, viewModel : String): Response<ResponseBody>
}
