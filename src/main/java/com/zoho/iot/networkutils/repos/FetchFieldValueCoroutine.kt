/*
 * Fetches the values for one field over HTTP and turns the reply into a FiledValueResponseState.
 * The request path is prefixed with the version-one base URL from IOTDelegate.appRoute. A
 * successful reply is parsed into dynamic values using the UI type, module API name and
 * allowed-value key metadata held by the instance.
 */
package com.zoho.iot.networkutils.repos

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.data.local.getDynamicValues
import com.zoho.iot.networkutils.FiledValueResponseState
import org.json.JSONObject

class FetchFieldValueCoroutine(
    private val url: String,
    private val repository: ApiBoardRepository,
    private val uiType: Int,
    private val moduleApi: String,
    private val allowedValueKeyMeta: AllowedValueKeyMeta
) {

    /**
     * To fetch Field value of particular Field
     */
    suspend operator fun invoke():FiledValueResponseState {
        val response = repository.apiInterface.fetchFieldValue(IOTDelegate.appRoute?.BASE_URL_V1 + url)
        // Only a 200 with a body is parsed. The body is read once as a string and must be a JSON
        // object, otherwise JSONObject throws to the caller.
        if (response.code() == 200 && response.isSuccessful && response.body() != null) {
            return FiledValueResponseState.Success(
                getDynamicValues(
                    uiType,
                    JSONObject(response.body()!!.string()),
                    moduleApi, allowedValueKeyMeta
                )
            )
        } else if (response.code() == 204) {
            // A 204 No Content reply maps to Empty rather than to an error.
            return FiledValueResponseState.Empty
        } else if (response.errorBody() != null) {
            // Every other outcome, including a 200 without a body, gives Error with the HTTP
            // message and code, with or without an error body.
            return FiledValueResponseState.Error(
                response.message(),
                response.code()
            )
        } else {
            return FiledValueResponseState.Error(
                response.message(),
                response.code()
            )
        }
    }
}
