/*
 * Fetches field values from a path appended to the v1 base URL and maps the HTTP outcome to a
 * response state. A 200 with a body is parsed as JSON and passed, with the UI type, module API and
 * filter key, to the repository's getDynamicValues. A 204 yields Empty. A 400 or 403 reads the
 * error body's code and message, and any other status becomes an Error carrying the HTTP message
 * and code.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.networkutils.FiledValueResponseState
import org.json.JSONObject

suspend fun fetchFieldValue(
    url: String,
    repository: MapsRepository,
    uiType: Int,
    moduleApi: String,
    allowedValuesFilterKey: AllowedValueKeyMeta
): FiledValueResponseState {
    val response = repository.apiHelper.fetchFieldValue(IOTDelegate.appRoute?.BASE_URL_V1 + url)
    return if (response.code() == 200 && response.isSuccessful && response.body() != null) {
        val jsonResponse = response.body()?.string()
        val listData = repository.getDynamicValues(
            uiType,
            JSONObject(jsonResponse!!),
            moduleApi,
            allowedValuesFilterKey
        )
        FiledValueResponseState.Success(listData)
    } else if (response.code() == 204) {
        FiledValueResponseState.Empty
    } else if (response.code() == 400 || response.code() == 403) {
        val jsonResponse = response.errorBody()?.string() ?: ""

        // Try to parse the error response JSON to extract information
        val errorResponse = if (jsonResponse.isNotEmpty()) {
            val jsonObject = JSONObject(jsonResponse)
            val code = jsonObject.optString("code")
            val message = jsonObject.optString("message")
            val popupInfo = jsonObject.optJSONObject("popup_info")
            val title = popupInfo?.optString("title")

            // A RESOURCE_NOT_AVAILABLE code is reported as 403 even when the HTTP status was 400.
            // Other codes keep the real status.
            if (code == "RESOURCE_NOT_AVAILABLE") {
                FiledValueResponseState.Error(message, 403)
            } else {
                FiledValueResponseState.Error(message, response.code())
            }
        } else {
            // An empty error body falls back to the HTTP status message.
            FiledValueResponseState.Error(response.message(), response.code())
        }

        errorResponse
    } else {
        if (response.errorBody() != null) {
            FiledValueResponseState.Error(response.message(), response.code())
        } else {
            FiledValueResponseState.Error(response.message(), response.code())
        }
    }
}
