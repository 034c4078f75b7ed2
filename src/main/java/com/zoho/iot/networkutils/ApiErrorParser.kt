package com.zoho.iot.networkutils

import org.json.JSONObject
import retrofit2.Response

/**
 * Parses the error body of a Retrofit Response and extracts structured API error information.
 * Only processes responses with HTTP codes 400 (Bad Request) and 403 (Forbidden).
 *
 * @return An ApiError object containing parsed error details, or null if the response
 *         doesn't match the expected error format or doesn't have the required HTTP codes.
 */
fun Response<*>.parseApiError(): ApiError? =
    when {
        // Only 400 and 403 carry the structured error body; all other codes give null.
        code() == 400 || code() == 403 -> {
            // errorBody().string() consumes the body, so it can be read only once per response.
            val bodyText = errorBody()?.string()

            // If body is null or empty, return null
            if (bodyText.isNullOrEmpty()) {
                null
            } else {
                try {
                    // Throws on non-JSON text such as an HTML error page; the catch below turns
                    // that into null.
                    val json = JSONObject(bodyText)
                    // Missing keys become empty strings rather than failing the parse.
                    val errorCode = json.optString("code", "")
                    val errorMessage = json.optString("message", "")

                    // Extract popup_info title from nested object
                    val popupTitle = json.optJSONObject("popup_info")?.optString("title") ?: ""

                    // A 400 with code RESOURCE_NOT_AVAILABLE later reports 403 through
                    // getEffectiveCode().
                    ApiError(
                        code = errorCode,
                        message = errorMessage,
                        title = popupTitle,
                        httpCode = code(),
                        isResourceNotAvailable = (errorCode == "RESOURCE_NOT_AVAILABLE")
                    )
                } catch (_: Exception) {
                    // Return null for invalid JSON or any other parsing errors
                    null
                }
            }
        }
        // Return null for response codes other than 400 or 403
        else -> null
    }
