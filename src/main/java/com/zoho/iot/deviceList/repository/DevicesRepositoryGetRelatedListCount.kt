/*
 * Asks apiHelper for a related-list count at url, sending the request body {"key": period} as a
 * JSON string.
 */
package com.zoho.iot.deviceList.repository

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

suspend fun DevicesRepository.getRelatedListCount(
    period: String,
    url: String
): Response<ResponseBody> {
    val params = JSONObject()
    params.put("key", period)
    val requestJson = params.toString()
    return apiHelper.getRelatedListCount(
        url,
        requestJson
    )
}
