package com.zoho.iot.networkutils.ktor

import android.util.Log

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.clientframework.IAMErrorCodes
import com.zoho.accounts.clientframework.IAMToken
import com.zoho.accounts.clientframework.IAMTokenCallback
import com.zoho.iot.IOTDelegate

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlin.coroutines.resume
import kotlin.text.startsWith

import kotlinx.coroutines.suspendCancellableCoroutine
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
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import java.net.SocketException
import javax.inject.Inject
import kotlinx.serialization.json.Json

/**
 * Makes an authorized HTTP call with proper token handling.
 *
 * @receiver The Ktor HttpClient instance
 * @param block The request configuration block
 * @return HttpResponse The authorized response with proper token handling
 */
suspend fun HttpClient.authorizedClientCall(
    block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    // 1. Fetch a fresh token
    val token = fetchFreshToken()

    // Only the token length is logged, never the token; an empty token from a failed fetch shows
    // as length 0.
    Log.e("AuthorizedCall", "Making authorized request with token length: ${token.length}")
    Log.e("AuthorizedCall", "Current IOTDelegate.appRoute: ${IOTDelegate.appRoute}")

    // 2. Create the HTTP request
    val request = HttpRequestBuilder().apply {
        // The header is set before block runs, so block may replace or add to it.
        header("Authorization", "Zoho-oauthtoken $token")
        block()
    }

    // 3. Execute the request
    val response = HttpStatement(request, this).execute()

    Log.e("AuthorizedCall", "Request completed - status: ${response.status.value}")
    return response
}

/**
 * Makes an authorized HTTP call and checks whether an HTML page came back
 * in place of the expected response. No retry is made; the response is returned as received.
 *
 * @receiver The Ktor HttpClient instance
 * @param block The request configuration block
 * @return HttpResponse The response of the request
 */
suspend fun HttpClient.authorizedClientCallWithRedirectHandling(
    block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    // 1. Make initial request
    var response = authorizedClientCall(block)
    // bodyAsText is read here and again in the HTML check, so the body is consumed twice from the
    // same response.
    Log.e("Redirect302_Ktor", "Initial request completed - status: ${response.status.value} ${response.bodyAsText()}")

    // 2. Track redirect retry count
    var redirectRetryCount = 0
    val maxRedirectRetries = 2

    // 3. Check for an HTML page returned with status OK
    if (redirectRetryCount < maxRedirectRetries && (response.status==HttpStatusCode.OK && response.bodyAsText().startsWith("<!DOCTYPE html>"))) {
        // Detection only; the request is not retried
    }

    // redirectRetryCount is never incremented, so the "no redirects" message is logged every time.
    if (redirectRetryCount > 0) {
        Log.e("Redirect302_Ktor", "Redirect retry completed after $redirectRetryCount attempt(s), final status: ${response.status.value}")
    } else {
        Log.e("Redirect302_Ktor", "No redirects encountered - response status: ${response.status.value}")
    }

    // 4. Return final response
    return response
}

/**
 * The same call, with the client passed as the first argument.
 */
@JvmName("authorizedClientCallOf")
suspend fun authorizedClientCall(
    client: HttpClient,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse = client.authorizedClientCall(block)

/**
 * The same call, with the client passed as the first argument.
 */
@JvmName("authorizedClientCallWithRedirectHandlingOf")
suspend fun authorizedClientCallWithRedirectHandling(
    client: HttpClient,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse = client.authorizedClientCallWithRedirectHandling(block)

/**
 * Suspend function to safely fetch a fresh token.
 * Returns the fresh token or an empty string if failed.
 */
suspend fun fetchFreshToken(): String {
    // Bridges the callback token API into a coroutine; every path resumes with a token or "", so
    // callers get "" on failure rather than an exception.
    return suspendCancellableCoroutine {cont->
        val loginUser = Prefs.getString("loginuser", "")

        // The stored "loginuser" preference picks which SDK supplies the token; any value other
        // than "client" goes to iAmOauthSdk.
        if (loginUser == "client"){
            val user = IOTDelegate.clientSdk.currentUser
            IOTDelegate.clientSdk.getToken(user.portalId,object : IAMTokenCallback{
                override fun onTokenFetchComplete(iamToken: IAMToken?) {
                    // isActive guards against resuming a cancelled continuation, which would
                    // otherwise throw.
                    if (cont.isActive){
                        IOTDelegate.tokenValue = iamToken?.token
                        cont.resume(iamToken?.token ?: "")
                    }
                }

                override fun onTokenFetchFailed(error: IAMErrorCodes?) {
                    if (cont.isActive) {
                        cont.resume("")
                    }
                }

                override fun onTokenFetchInitiated() {

                }

            })
        }
        else{
            IOTDelegate.iAmOauthSdk.getToken(object : com.zoho.accounts.zohoaccounts.IAMTokenCallback(){
                override fun onTokenFetchComplete(iamToken: com.zoho.accounts.zohoaccounts.IAMToken?) {
                    if (cont.isActive){
                        IOTDelegate.tokenValue = iamToken?.token
                        // iamToken!! throws if the SDK reports completion with a null token,
                        // before the continuation is resumed.
                        IOTDelegate.getToken = iamToken!!
                        cont.resume(iamToken.token ?: "")
                    }
                }

                override fun onTokenFetchFailed(error: com.zoho.accounts.zohoaccounts.IAMErrorCodes?) {
                    if (cont.isActive){
                        cont.resume("")
                    }
                }

                override fun onTokenFetchInitiated() {

                }

            })
        }
    }
}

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
