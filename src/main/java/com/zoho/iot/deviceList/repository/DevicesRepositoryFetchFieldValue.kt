/*
 * Fetches the values of one field from the v1 base URL and turns the JSON reply into a
 * FiledValueResponseState. The parsing is done by getDynamicValues, using the field's uiType, the
 * module and an optional allowed-value filter.
 */
package com.zoho.iot.deviceList.repository

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.data.local.getDynamicValues
import com.zoho.iot.networkutils.FiledValueResponseState
import org.json.JSONObject

suspend fun DevicesRepository.requestFieldValue(
    url: String,
    uiType: Int,
    moduleApi: String,
    allowedValuesFilterKey: AllowedValueKeyMeta?
): FiledValueResponseState {
    val subUrl = IOTDelegate.appRoute?.BASE_URL_V1 + url
    val response = apiHelper.fetchFieldValue(subUrl)
    // Only a 200 reply with a body is parsed; a body that is not a JSON object makes the
    // JSONObject constructor throw.
    return if (response.code() == 200 && response.isSuccessful && response.body() != null) {
        val jsonObject = JSONObject(response.body()!!.string())

        FiledValueResponseState.Success(
            getDynamicValues(
                uiType,
                jsonObject,
                moduleApi,
                allowedValuesFilterKey
            )
        )
    } else if (response.code() == 204) {
        // 204 No Content becomes Empty rather than an error.
        FiledValueResponseState.Empty
    } else if (response.errorBody() != null) {
        // Both remaining branches report the HTTP message and code in the same way, whether or not
        // an error body exists.
        FiledValueResponseState.Error(response.message(), response.code())
    } else {
        FiledValueResponseState.Error(response.message(), response.code())
    }
}
