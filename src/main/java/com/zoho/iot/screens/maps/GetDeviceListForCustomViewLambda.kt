/*
 * Wraps one paged custom-view device-list request as a callable object. The constructor captures
 * the paging, view and fields arguments, and invoking the object sends them through the
 * repository's apiHelper.
 */
package com.zoho.iot.screens.maps

import okhttp3.ResponseBody
import retrofit2.Response

internal class GetDeviceListForCustomViewLambda(
    private val fields: String,
    private val repository: MapsRepository,
    private val url: String,
    private val page: Int,
    private val dataPerPage: Int,
    private val cvid: String,
    private val viewmode: String
) {
    suspend operator fun invoke(): Response<ResponseBody> {
        // An empty fields string is left out of the call entirely, so the fields parameter's
        // default on ApiInterface applies instead of an empty value.
        return if (fields.isNotEmpty()){
            repository.apiHelper.getDeviceListForCustomView(
                url = url, page = page,
                pePage = dataPerPage, cvId = cvid,
                viewMode = viewmode, fields = fields
            )
        } else {
            repository.apiHelper.getDeviceListForCustomView(
                url = url, page = page,
                pePage = dataPerPage, cvId = cvid,
                viewMode = viewmode
            )
        }
    }
}
