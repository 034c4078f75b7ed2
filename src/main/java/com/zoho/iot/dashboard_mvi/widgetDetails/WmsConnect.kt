/*
 * Subscribes to WMS for a key. The key is written into the shared IOTDelegate.wmsConfig, which is
 * then sent as the request body to a URL built from appRoute parts. On success while isSubscribe
 * is false, the pskey of the first response element is kept.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import com.zoho.iot.IOTDelegate
import org.json.JSONArray

internal suspend fun WidgetDetailsViewModel.connectWmsTask(psKey: String) {
    // The key must be set before the call, because the config object itself is the request data.
    with(IOTDelegate.wmsConfig) {
        this?.pskey = psKey
    }

    val headers = HashMap<String, String>()
    headers["Accept"] = "application/json"
    val url = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!

    val subsUrl =
        IOTDelegate.appRoute?.WMS_PUB_SUB_URL + "/" + psKey + "/" + IOTDelegate.appRoute?.WMS_ENDPOINT
    val response = dashBoardRepo.wmsSubscribe(
        url = subsUrl, data = IOTDelegate.wmsConfig!!,
        orgScope = "ZohoIOT", userScope = "iotfullaccess", oprScope = "all",
        headers = headers
    )
    if (response.isSuccessful && !isSubscribe) {
        // The body can only be read once
        val responseBody = response.body()!!.string()
        if (responseBody.isNotEmpty()) {
            val responseArray = JSONArray(responseBody)
            val responseObj = responseArray.optJSONObject(0)
            // The first stored key wins, and later responses do not overwrite it.
            if (currentPsKey.isEmpty()) {
                currentPsKey = responseObj.optString("pskey")
            }
        }
    }
}
