package com.zoho.iot.dashboard_mvi.widgetDetails

import com.zoho.iot.IOTDelegate
import org.json.JSONArray

/**
 * Sends the WMS request of wmsConnect for the given key, with the "unsubscribe" opr that
 * wmsUnConnect sets on the shared config.
 */
internal suspend fun WidgetDetailsViewModel.unConnectWmsTask(psKey: String) {
    with(IOTDelegate.wmsConfig) {
        this?.pskey = psKey
    }

    val headers = HashMap<String, String>()
    headers["Accept"] = "application/json"
    // Throws if the route config is absent, even though the value is not used in the request.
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
            // Only the first pskey returned is kept; later responses do not overwrite it.
            if (currentPsKey.isEmpty()) {
                currentPsKey = responseObj.optString("pskey")
            }
        }
    }

}
