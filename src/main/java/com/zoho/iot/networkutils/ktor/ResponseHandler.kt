/*
 * Turns a ktor HttpResponse into a Resource by status code. Bodies of 200 and 201 become Success
 * text, 204 becomes NoData, and both 302 and HTML-typed 200 responses become an
 * UNEXPECTED_REDIRECT Failure. Any other status has its body parsed as a JSON error.
 * ResponseHandleWithAutoRetry wraps ResponseHandle: when the first result is a Failure coded
 * REDIRECT_HANDLED, it runs the caller's retry block once and handles that response the same way.
 */
package com.zoho.iot.networkutils.ktor

import com.zoho.iot.utils.Log
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlin.text.contains
import org.json.JSONException
import org.json.JSONObject

/**
 * The 200 body is read before the HTML check, so an HTML page is consumed and then reported with
 * statusCode 302. Unmatched statuses such as 202 or 301 fall to the error branch. For example, 404
 * with {"code":"NOT_FOUND","message":"x"} gives Failure("x","NOT_FOUND","x",404).
 */
suspend fun ResponseHandle(response: HttpResponse): Resource<Any?> {
    val status = response.status.value
    Log.e("ResponseHandle", "Status: $status")

    return when {
        status == 200 -> {
            val body = response.bodyAsText()
            Log.e("ResponseHandle", "200 Success - body length: ${body.length}")
            if (isHtmlResponse(response)) {
                // Admin mode shouldn't get redirects
                return handleRedirect302(response)
            }
            Resource.Success(body)
        }
        status == 201 -> {
            val body = response.bodyAsText()
            Log.e("ResponseHandle", "201 Created - body length: ${body.length}")
            Resource.Success(body)
        }
        status == 204 -> {
            Log.e("ResponseHandle", "204 No Content")
            Resource.NoData
        }
        status == 302 -> {
            Log.e("ResponseHandle", "302 Found - detecting redirect")
            handleRedirect302(response)
        }
        else -> {
            Log.e("ResponseHandle", "Status $status - attempting to parse as error")
            val rawBody = response.bodyAsText()
            parseBodyAsJsonOrString(
                rawBody,
                statusCode = status
            )
        }
    }
}




/**
 * Checks the Content-Type header without regard to case. A missing header becomes an empty string
 * and yields false, while "Text/HTML; charset=UTF-8" yields true.
 */
fun isHtmlResponse(resp: HttpResponse): Boolean {
    val ct = resp.headers["Content-Type"].orEmpty().lowercase()
    return "text/html" in ct || "application/xhtml" in ct
}


/**
 * retryBlock must issue a fresh request and runs at most once. Any Exception thrown while retrying
 * or handling the retried response becomes a Failure coded RETRY_FAILED with statusCode 0.
 */
suspend fun ResponseHandleWithAutoRetry(response: HttpResponse, retryBlock: suspend () -> HttpResponse): Resource<Any?> {
        val initial = ResponseHandle(response)
        
        if (initial is Resource.Failure && initial.code == "REDIRECT_HANDLED") {
            Log.d("ResponseHandleAutoRetry", "Detected REDIRECT_HANDLED, retrying request...")
            
            try {
                val retryResp = retryBlock()
                Log.d("ResponseHandleAutoRetry", "Retry request succeeded with status: ${retryResp.status.value}")
                
                return ResponseHandle(retryResp)
                
            } catch (e: Exception) {
                Log.e("ResponseHandleAutoRetry", "Retry failed with exception: ${e.message}")
                
                return Resource.Failure(
                    exception = e.message ?: "Retry failed",
                    code = "RETRY_FAILED",
                    message = "Failed to retry request after redirect",
                    statusCode = 0
                )
            }
        }
        
        return initial
}

/**
 * A body that is not JSON makes parseErrorJson throw JSONException, and the catch swaps the raw
 * text for a generic Failure that keeps the status. For example, an HTML 502 page gives
 * Failure("Something went Wrong","","",502).
 */
fun parseBodyAsJsonOrString(raw: String, statusCode: Int): Resource.Failure {
    return try {
        parseErrorJson(raw, statusCode)
    } catch (e: JSONException) {
        try {
            Resource.Failure("Something went Wrong", "", "", statusCode)
        } catch (e: JSONException) {
            Resource.Failure(raw, "", raw, statusCode)
        }
    }
}

/**
 * Missing code or message keys default to empty strings, and message fills both exception and
 * message. Input that is not a JSON object throws.
 */
@Throws(JSONException::class)
fun parseErrorJson(raw: String, statusCode: Int): Resource.Failure {
    val jsonObject = JSONObject(raw)
    return Resource.Failure(
        code = jsonObject.optString("code", ""),
        message = jsonObject.optString("message", ""),
        exception = jsonObject.optString("message", ""),
        statusCode = statusCode
    )
}

/**
 * Ignores the response and reports a fixed Failure with statusCode 302, even when called for a 200
 * HTML response.
 */
fun handleRedirect302(response: HttpResponse): Resource<Any?> {
    // A 302 is not expected in admin mode; report it as a failure.
    Log.e("Redirect302_Response", "302 received for non-client user (admin mode)")
    return Resource.Failure(
        exception = "Unexpected redirect for admin user",
        code = "UNEXPECTED_REDIRECT",
        message = "HTTP 302 not expected in admin mode",
        statusCode = 302
    )
}

/**
 * The same handling, called on the response itself.
 */
@JvmName("responseHandleReceiver")
suspend fun HttpResponse.ResponseHandle(): Resource<Any?> = ResponseHandle(this)
