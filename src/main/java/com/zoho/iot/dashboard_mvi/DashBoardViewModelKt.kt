/*
 * Turns an org.json JSONArray into Instance models by printing it back to JSON text and decoding
 * that with kotlinx.serialization.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.json.Json
import org.json.JSONArray

fun convertJsonArrayToModel(jsonArray: JSONArray): List<DashBoardContract.Instance> =
    Json.decodeFromString<List<DashBoardContract.Instance>>(jsonArray.toString())
