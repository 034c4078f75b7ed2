/*
 * Subscribes to WMS for a pskey through the repository. When the operation is "subscribe", it logs
 * the pskey found in the reply. After a one-second pause it clears the live message loading flag
 * in the view state.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log

import java.util.HashMap

import kotlinx.coroutines.delay

import org.json.JSONArray
import org.json.JSONException

suspend fun DeviceDetailsViewModel.wmsBusinessCardConnectAction(
    pskey: String,
    currentOpr: String
) {
    IOTDelegate.wmsConfig.pskey = pskey
    val header = HashMap<String, String>()
    header["Accept"] = "application/json"
    // Throws if appRoute or its domain URL is null.
    header["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!

    val url =
        IOTDelegate.appRoute?.WMS_PUB_SUB_URL + "/" + pskey + "/" + IOTDelegate.appRoute?.WMS_ENDPOINT
    val response = deviceRepository.setWmsSubscribe(
        header,
        url, IOTDelegate.wmsConfig, "ZohoIOT", "iotfullaccess", "all"
    )

    // On a non-200 or bodiless response nothing below runs, so the loading flag keeps its current
    // value.
    if (response.code() == 200 && response.isSuccessful && response.body() != null &&
        response.body().toString().length > 0
    ) {
        // The early returns leave only this block, so empty or invalid JSON still reaches the
        // delay and the state update.
        if (currentOpr == "subscribe") run subscribe@{
            val jsonStr = response.body()?.string()?.trim()

            if (jsonStr.isNullOrEmpty()) {
                Log.e("API", "Empty response")
                return@subscribe
            }

            val jsonArray = try {
                JSONArray(jsonStr)
            } catch (e: JSONException) {
                Log.e("API", "Invalid JSON: $jsonStr")
                return@subscribe
            }

            val jsonObj = jsonArray.optJSONObject(0)

            // Shadows the parameter and falls back to an empty string when the array has no object
            // at index 0.
            val pskey = jsonObj?.optString("pskey") ?: ""
            Log.e(
                "businessCard",
                "--response $pskey"
            )
        }
        delay(1000)
        setState { val state = this
            state.copy(
                messageUiState = state.messageUiState.copy(
                    liveMessageUiState = state.messageUiState.liveMessageUiState.copy(
                        isLoading = false
                    )
                )
            )
        }
    }
}
