/*
 * Reads data.value.info.count, where any missing level becomes an empty object, so the result
 * falls back to 0.
 */
package com.zoho.iot.reports.newreportmethod

import org.json.JSONObject

fun getReportCount(dataObject: JSONObject): Int = (((dataObject
    .optJSONObject("data") ?: JSONObject())
    .optJSONObject("value") ?: JSONObject())
    .optJSONObject("info") ?: JSONObject()).optInt("count")
