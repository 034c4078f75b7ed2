package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.utils.Log
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONException

/**
 * Stores pskey in the shared WMS config before the subscribe call, so the request built from
 * IOTDelegate.wmsConfig carries it.
 */
internal suspend fun DeviceDetailsViewModel.wmsConnect(pskey: String, currentOpr: String) {
    IOTDelegate.wmsConfig.pskey = pskey
    val headersMap = hashMapOf<String, String>()
    headersMap["Accept"] = "application/json"
    // Throws if appRoute or its WMS_DOMAIN_URL is null; the URL on the next line instead
    // concatenates "null" for a missing route.
    headersMap["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
    val subscribeUrl = IOTDelegate.appRoute?.WMS_PUB_SUB_URL + "/" + pskey + "/" + IOTDelegate.appRoute?.WMS_ENDPOINT
    val response = deviceRepository.setWmsSubscribe(
        headers = headersMap,
        url = subscribeUrl,
        wmsConfig = IOTDelegate.wmsConfig,
        domain = "ZohoIOT",
        accesskey = "iotfullaccess",
        protocol = "all"
    )

    // Stop without the delayed state update when the subscribe call did not return a usable body
    if (response.code() != 200 || !response.isSuccessful || response.body() == null || response.body().toString().isEmpty()) {
        return
    }
    if (currentOpr == "subscribe") {
        // The body is read once here; an empty or blank body logs and returns without the delayed
        // live-message update.
        val jsonString = response.body()?.string()?.trim()

        if (jsonString.isNullOrEmpty()) {
            Log.e("API", "Empty response")
            return
        }


        val jsonArray = try {
            JSONArray(jsonString)
        } catch (e: JSONException) {
            Log.e("API", "Invalid JSON: $jsonString")
            return
        }
        Log.e("API", "WMS subscribe successful for pskey: $jsonArray")
        // Falls back to an empty pskey when the array is empty or its first element lacks one.
        val pskey = jsonArray?.optJSONObject(0)?.optString("pskey") ?: ""
        setState { copy(pskey = pskey) }

        Log.e("businessCard", "--pskey ${uiState.value.pskey}")
    }
    // The live-message flag is cleared one second after the subscribe response is handled.
    delay(1000)
    setState {
        copy(
            messageUiState = messageUiState.copy(
                // Keeps the first five live-messaging values and clears the sixth flag
                liveMessageUiState = messageUiState.liveMessageUiState.run {
                    copy(component1(), component2(), component3(), component4(), component5(), false)
                }
            )
        )
    }
}
