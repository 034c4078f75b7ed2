/*
 * Works like wmsConnect but sets the operator on the shared IOTDelegate.wmsConfig to an empty
 * string. It then sends the same WMS subscribe request through the dashboard repository and logs
 * the reply body. The !! check on the domain URL throws before any request when the route or
 * domain is unset.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log

suspend fun DashBoardViewModel.wmsConnectSubScribe(pskey: String) {
    IOTDelegate.wmsConfig.pskey = pskey
    // The operator is cleared so that a value left by an earlier wmsConnect call is not sent with
    // this request.
    IOTDelegate.wmsConfig.opr = ""

    val headersMap: HashMap<String, String> = HashMap()
    headersMap["Accept"] = "application/json"

    // Fails fast when the WMS domain is not configured
    IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
    Log.e("success----wmsSubscribe", "----${IOTDelegate.wmsConfig}")

    // The URL is built the same way as in wmsConnect: pub-sub URL, then pskey, then endpoint.
    val wmsSubscribe = dashBoardRepo.wmsSubscribe(
        headersMap,
        "${IOTDelegate.appRoute?.WMS_PUB_SUB_URL}/${pskey}/${IOTDelegate.appRoute?.WMS_ENDPOINT}",
        IOTDelegate.wmsConfig,
        "ZohoIOT",
        "iotfullaccess",
        "all"
    )

    // A null success or error body throws at the !! instead of being logged.
    if (wmsSubscribe.isSuccessful) {
        Log.e("success----wmsSubscribe", wmsSubscribe.body()!!.string().toString())
    } else Log.e("error", wmsSubscribe.errorBody()!!.string().toString())
}
