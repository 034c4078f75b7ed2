/*
 * Sends a WMS unsubscribe request for a key by writing the operation and key into the shared
 * IOTDelegate.wmsConfig and handing it to the maps repository with headers and URL.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.IOTDelegate

suspend fun unSubscribeFromWms(
    aPsKey:String,
    model:MapsViewModel
){
    IOTDelegate.wmsConfig.opr = "unsubscribe"
    IOTDelegate.wmsConfig.pskey = aPsKey
    val aHeaders = HashMap<String, String>()
    aHeaders["Accept"] = "application/json"
    // appRoute must be non-null here, or !! throws before any request is made.
    aHeaders["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
    // The URL has the form pub-sub URL, then the key, then the endpoint.
    val aWmsUrl = "${IOTDelegate.appRoute?.WMS_PUB_SUB_URL}/$aPsKey/${IOTDelegate.appRoute?.WMS_ENDPOINT}"
    model.mapsRepository.setWmsUnSubscribe(
        headers = aHeaders,
        url = aWmsUrl,
        data = IOTDelegate.wmsConfig,
        orgScope = "ZohoIOT",
        userScope = "iotfullaccess",
        oprScope = "all",
    )
}
