/*
 * Maps an exception raised by a Ktor client call to a Resource.Failure carrying a code, a message
 * and a status. Redirect, client-error and server-error exceptions read the response body as text,
 * which suspends, so callers must run in a coroutine. Only client errors also try to parse that
 * body as JSON. Host-lookup failures and any other exception get status 0 and take the exception's
 * own message, with a fixed fallback when it is null.
 */
package com.zoho.iot.networkutils.ktor

import com.zoho.iot.utils.Log

import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException

import java.net.UnknownHostException

import org.json.JSONObject

suspend fun exceptionHandle(e: Exception): Resource.Failure {
    return when (e) {
        is RedirectResponseException -> {
            val errorText = e.response.body<String>()
            Resource.Failure(
                exception = errorText,
                code = "REDIRECT_ERROR",
                message = errorText,
                statusCode = e.response.status.value
            )
        }
        is ClientRequestException -> {
            val errorText = e.response.body<String>()
            val errorCode = e.response.status.value
            // A body that is not JSON makes the constructor throw, giving null, so code falls back
            // to CLIENT_ERROR and message to the raw text; for example, a 404 with body
            // {"code":"E1"} yields code E1, the whole body as message, and status 404.
            val errorJson = try {
                JSONObject(errorText)
            } catch (ex: Exception) {
                null
            }
            // optString returns "" for a missing key, not null, so an empty value is treated as
            // missing and the fallback is used.
            val code = errorJson?.optString("code")?.takeIf { it.isNotEmpty() } ?: "CLIENT_ERROR"
            val message = errorJson?.optString("message")?.takeIf { it.isNotEmpty() } ?: errorText
            val details = errorJson?.optString("status")

            Log.e("exception", errorText)

            // Here exception holds the parsed message, not the raw body as in the other response
            // branches.
            Resource.Failure(
                exception = message,
                code = code,
                message = message,
                statusCode = errorCode
            )
        }
        is ServerResponseException -> {
            val errorText = e.response.body<String>()
            Resource.Failure(
                exception = errorText,
                code = "SERVER_ERROR",
                message = errorText,
                statusCode = e.response.status.value
            )
        }
        is UnknownHostException -> {
            // Status 0 marks that no HTTP response exists.
            val errorMessage = e.message ?: "No internet connection"
            Resource.Failure(
                exception = errorMessage,
                code = "NO_INTERNET",
                message = errorMessage,
                statusCode = 0
            )
        }
        else -> {
            // Handle other exceptions
            val errorMessage = e.message ?: "Unknown error"
            Resource.Failure(
                exception = errorMessage,
                code = "UNKNOWN_ERROR",
                message = errorMessage,
                statusCode = 0
            )
        }
    }
}

/**
 * The same mapping, called on the exception itself.
 */
@JvmName("exceptionHandleReceiver")
suspend fun Exception.exceptionHandle(): Resource.Failure = exceptionHandle(this)
