/*
 * Wraps any caught Throwable and derives user-facing values from it: an error code, a message, a
 * network-failure flag and an HTTP status. For a retrofit HttpException, errorMessage prefers a
 * non-blank "message" field from the JSON error body and falls back to fixed text chosen by status
 * code in getErrorMessage.
 */
package com.zoho.iot.exceptions

import java.io.IOException
import kotlin.LazyThreadSafetyMode
import retrofit2.HttpException

open class AppException(private val exception: Throwable?): Exception() {
    /**
     * Computed once and not synchronized; OkHttp response bodies can be read only once, so caching
     * keeps repeated reads of errorMessage consistent.
     */
    private val cachedHttpExceptionMessage: String? by lazy(LazyThreadSafetyMode.NONE) {
        val httpException = exception as? HttpException ?: return@lazy null
        // A failed read, a missing response or a blank body all give null, so the status-code text
        // is used instead.
        val body = try { httpException.response()?.errorBody()?.string() } catch (err: IOException) { null }
        if (body.isNullOrBlank()) null
        else {
            try { org.json.JSONObject(body).optString("message").takeIf { it.isNotBlank() } }
            catch(e: org.json.JSONException) { null }
        }
    }

    val errorCode: String?
        get() = when (exception) {
            is RetrofitException -> exception.errorCode
            else -> exception?.message
        }

    val errorMessage: String
        get() {
            if (exception is HttpException) {
                return cachedHttpExceptionMessage ?: getErrorMessage(exception.code())
            }

            // A null exception or null message maps to code 0, which matches no constant and gives
            // the generic text.
            return exception?.message ?: getErrorMessage(0)
        }

    val isNetworkError: Boolean
        get() = exception is RetrofitException && exception.kind == RetrofitException.Kind.NETWORK

    fun getErrorMessage(responseCode: Int): String {
        return when (responseCode) {
            UNAUTHORIZED -> {
                "Session Expired"
            }
            NO_DATA -> {
                "No Records"
            }
            SERVER_ERROR -> {
                "Internal service error"
            }
            BAD_REQUEST -> {
                "Invalid input error"
            }
            PERMISSION -> {
                "Current User Permission Denied"
            }
            INVALID_URL -> {
                "Please check if the URL trying to access is a correct one"
            }
            REQUEST_TIMEOUT -> {
                "Request timeout error"
            }
            else -> {
                "Something went wrong please try after sometime"
            }
        }
    }

    val responseCode: Int
        get() {
            // -2 marks failures that carry no HTTP status.
            return if (exception is HttpException) exception.code() else -2
        }


    companion object {
        const val UNAUTHORIZED = 401
        const val NO_DATA = 204
        const val SERVER_ERROR = 500
        const val BAD_REQUEST = 400
        const val PERMISSION = 403
        const val INVALID_URL = 404
        const val REQUEST_TIMEOUT = 408
    }
}
