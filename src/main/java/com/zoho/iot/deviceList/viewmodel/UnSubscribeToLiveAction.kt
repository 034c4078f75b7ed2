/*
 * Sends a WMS unsubscribe request for the given pskey through the repository, first writing the
 * operation and key into the shared IOTDelegate.wmsConfig object that goes along with it.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.IOTDelegate

import java.util.HashMap

suspend fun DeviceDetailsViewModel.unSubscribeToLiveAction(pskey: String) {
    IOTDelegate.wmsConfig.opr = "unsubscribe"
    IOTDelegate.wmsConfig.pskey = pskey

    val header = HashMap<String, String>()
    header["Accept"] = "application/json"
    // Throws if appRoute or WMS_DOMAIN_URL is null.
    header["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!

    val url =
        IOTDelegate.appRoute?.WMS_PUB_SUB_URL + "/" + pskey + "/" + IOTDelegate.appRoute?.WMS_ENDPOINT
    deviceRepository.setWmsUnSubscribe(
        header,
        url, IOTDelegate.wmsConfig, "ZohoIOT", "iotfullaccess", "all"
    )
}
