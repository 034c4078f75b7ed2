/*
 * Holds the device record and turns it into the meta object sent with requests.
 */
package com.zoho.apptics.core.device

import org.json.JSONObject

/**
 * This install's device record with the project ids its requests carry.
 */
data class AppticsDeviceInfo(
    val deviceId: String,
    val anonymousId: String,
    val appticsMapId: String,
    val appticsApid: String,
    val appticsFrameworkId: String,
    val appticsAppVersionId: String,
    val appVersion: String,
    val osVersion: String,
    val model: String,
    var rowId: Int = 0
) {
    /**
     * Builds a new object on each call. The map id, apid, device id and anonymous id are left out
     * of it, and it is never null here.
     */
    fun asMetaJson(): JSONObject? = JSONObject().apply {
        put("appversion", appVersion)
        put("osversion", osVersion)
        put("model", model)
        put("frameworkid", appticsFrameworkId)
        put("appversionid", appticsAppVersionId)
    }
}
