/*
 * Sets the key and operator on the shared IOTDelegate.wmsConfig, then passes that same object to
 * the dashboard repository's WMS subscribe call and logs the reply. The config must be changed
 * before the call because the request reads it. The !! check on the domain URL throws before any
 * request when the route or domain is unset.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log

suspend fun DashBoardViewModel.wmsConnect(pskey: String, operator: String) {
    // The config is changed in place, so these values stay on the shared object after this call
    // returns.
    IOTDelegate.wmsConfig.pskey = pskey
    IOTDelegate.wmsConfig.opr = operator

    val headersMap: HashMap<String, String> = HashMap()
    headersMap["Accept"] = "application/json"

    // Fails fast when the WMS domain is not configured
    IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
    Log.e("success----wmsSubscribe", "----${IOTDelegate.wmsConfig}")

    // The URL joins the pub-sub URL, pskey and endpoint with slashes; for pskey abc it reads
    // pubsub/abc/endpoint.
    val wmsSubscribe = dashBoardRepo.wmsSubscribe(
        headersMap,
        "${IOTDelegate.appRoute?.WMS_PUB_SUB_URL}/${pskey}/${IOTDelegate.appRoute?.WMS_ENDPOINT}",
        IOTDelegate.wmsConfig,
        "ZohoIOT",
        "iotfullaccess",
        "all"
    )

    // string() reads the whole body, and a null body in either branch throws at the !!.
    if (wmsSubscribe.isSuccessful) {
        Log.e("success----wmsSubscribe", wmsSubscribe.body()!!.string().toString())
    } else Log.e("error", wmsSubscribe.errorBody()!!.string().toString())
}
