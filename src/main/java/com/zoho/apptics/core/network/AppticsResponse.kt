/*
 * Turns a raw server reply string into a status code, a success flag and a data object. The
 * "result" field chooses the case: "success" keeps the "data" object, and "failure" maps
 * "error_code" to a StatusCodes value. Any other result, a null input or a JSON parse error gives
 * UNKNOWN_FAILURE. The properties are mutable, so the companion factories build an empty instance
 * and then overwrite the flag and the code.
 */
package com.zoho.apptics.core.network

import org.json.JSONObject

internal class AppticsResponse(private val rawResponse: String? = null) {

    var statusCode: StatusCodes
    var dataJson: JSONObject
    var isSuccess: Boolean

    init {
        // Results go into locals first, so each property is assigned once after the try, whichever
        // branch ran.
        var isSuccess = false
        var code: StatusCodes = StatusCodes.NONE
        var dataJson = JSONObject()

        try {
            if (rawResponse != null) {
                val response = JSONObject(rawResponse)
                // A missing "result" key reads as an empty string and falls to the else branch.
                when (response.optString("result")) {
                    "success" -> {
                        code = StatusCodes.SUCCESS
                        isSuccess = true
                        // A missing or non-object "data" field becomes an empty object, so callers
                        // never see null here.
                        dataJson = response.optJSONObject("data") ?: JSONObject()
                    }
                    "failure" -> {
                        // For example "INVALID_TOKEN" maps to REFRESH_TOKEN_EXPIRED, and any
                        // unlisted code maps to UNKNOWN_FAILURE; isSuccess stays false and
                        // dataJson stays empty.
                        code = when (response.optString("error_code")) {
                            "INVALID_DATA" -> StatusCodes.INVALID_DATA
                            "INVALID_UUID" -> StatusCodes.INVALID_UUID
                            "INVALID_TOKEN" -> StatusCodes.REFRESH_TOKEN_EXPIRED
                            "URL_ROLLING_THROTTLES_LIMIT_EXCEEDED" -> StatusCodes.URL_THROTTLING_ERROR
                            "INVALID_ATTEMPT" -> StatusCodes.INVALID_ATTEMPT
                            "SESSION_TOKEN_EXPIRED" -> StatusCodes.SESSION_TOKEN_EXPIRED
                            else -> StatusCodes.UNKNOWN_FAILURE
                        }
                    }
                    else -> {
                        code = StatusCodes.UNKNOWN_FAILURE
                    }
                }
            } else {
                code = StatusCodes.UNKNOWN_FAILURE
            }
        } catch (e: Exception) {
            code = StatusCodes.UNKNOWN_FAILURE
        }

        statusCode = code
        this.dataJson = dataJson
        this.isSuccess = isSuccess
    }

    enum class StatusCodes {
        NONE,
        SUCCESS,
        UNKNOWN_HOST,
        UNKNOWN_FAILURE,
        URL_THROTTLING_ERROR,
        SESSION_TOKEN_EXPIRED,
        REFRESH_TOKEN_EXPIRED,
        INVALID_UUID,
        INVALID_DATA,
        INVALID_ATTEMPT
    }


    companion object {
        fun dummySuccessResponse(): AppticsResponse {
            // The no-argument constructor already yields UNKNOWN_FAILURE with empty data, so only
            // the flag and the code change, and dataJson stays empty.
            return AppticsResponse().apply {
                isSuccess = true
                statusCode = StatusCodes.SUCCESS
            }
        }

        fun apiFailureResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
            }
        }

        fun unknownHostResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_HOST
            }
        }
    }
}
