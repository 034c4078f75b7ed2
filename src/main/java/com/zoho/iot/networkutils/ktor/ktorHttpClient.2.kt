package com.zoho.iot.networkutils.ktor

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import java.net.SocketException
import javax.inject.Inject
import kotlinx.serialization.json.Json

class ktorHttpClient @Inject constructor() {

    /**
     * Builds a new client on every call, so each caller owns the returned client and should close
     * it when done.
     */
    fun getHttpClient(): HttpClient {
        return HttpClient(Android) {
            engine {
                // Default Android engine settings
            }

            install(HttpTimeout) {
                // TIME_OUT is 2 * 60 * 1000 = 120000 ms, so connect, whole request and socket idle
                // each allow two minutes.
                connectTimeoutMillis = TIME_OUT.toLong()
                requestTimeoutMillis = TIME_OUT.toLong()
                socketTimeoutMillis = TIME_OUT.toLong()
            }

            install(HttpRequestRetry) {
                // Up to two retries means at most three attempts; only a SocketException triggers
                // one, while timeouts fail at once.
                maxRetries = 2
                retryOnExceptionIf { _, cause -> cause is SocketException }
            }

            install(ContentNegotiation) {
                // Lenient, unknown-key-ignoring parsing lets extra or loosely quoted server fields
                // through without failing deserialization.
                json(serializeJson)
            }
            install(ContentEncoding) {
                gzip()
                deflate()
                identity()
            }

            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {
                        Log.e(TAG_KTOR_LOGGER, message)
                    }
                }
                level = LogLevel.HEADERS
                // The Authorization header is masked in the header-level logs so tokens never
                // reach logcat.
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
             install(ResponseObserver) {
                 onResponse { response ->
                     Log.d(TAG_HTTP_STATUS_LOGGER, response.status.value.toString())
                 }
             }
            install(DefaultRequest) {
                header("X-AccessFrom", "Android")
            }
        }
    }

    private val serializeJson = Json {
        isLenient = true
        ignoreUnknownKeys = true
        prettyPrint = true
    }
    companion object {
        private const val TAG_KTOR_LOGGER = "ktor_logger:"
        private const val TAG_HTTP_STATUS_LOGGER = "http_status:"

        /**
         * Int milliseconds, converted with toLong() where the timeout plugin expects Long.
         */
        private const val TIME_OUT = 2 * 60 * 1000
    }
}
