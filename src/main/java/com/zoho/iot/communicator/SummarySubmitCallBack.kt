/*
 * Callback that receives Gson JsonObject payloads through two separate submit hooks.
 */
package com.zoho.iot.communicator

import com.google.gson.JsonObject

interface SummarySubmitCallBack {
    fun callSubmit(callSummary: JsonObject)
    fun telemetrySubmit(callTelemetry: JsonObject)
}
