/*
 * Adds an OAuth token to outgoing requests when a user is signed in, then turns network failures
 * into synthetic JSON responses and unzips gzip bodies. The stored login type picks the token
 * source: "admin" uses IAMOAuth2SDK, and otherwise the current portal user of
 * IOTDelegate.clientSdk is used. Each callback writes headers onto the shared requestBuilder and
 * then counts down tokenLatch. intercept waits on that latch before building the request, so the
 * headers land before it is sent. After the call, a gzip body is read fully into memory and
 * replaced with plain text.
 */
package com.zoho.iot.networkutils

import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.clientframework.database.PortalUser
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.iot.IOTDelegate
import java.net.SocketTimeoutException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

//Zoho OAuth Access
class IOTTokenInterceptor : Interceptor {

    /**
     * Runs on the OkHttp call thread, which blocks here until a token callback fires or the read
     * timeout passes.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        // Only the exact value "admin" takes the admin branch. Any other stored value goes to the
        // portal-user check.
        var loggedInUserString = Prefs.getString("loginuser", "")
        // Starts at a count of 0, so await returns at once when no branch starts a fetch, for
        // example when there is no current user or the portalId is null. Each branch replaces the
        // latch before calling getToken, so the callback counts down the latch that is being
        // awaited.
        var tokenLatch = CountDownLatch(0)
            if (loggedInUserString == "admin") {

                // Get Admin token

                tokenLatch = CountDownLatch(1)
                // getToken returns before the token arrives. The callback carries the result, and
                // the latch makes this thread wait for it.
                IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).getToken(object :
                    IAMTokenCallback() {
                    // On failure the latch is released without headers, so the request still goes
                    // out unauthenticated.
                    override fun onTokenFetchFailed(dbObject: IAMErrorCodes?) {
                        tokenLatch.countDown()
                    }

                    // build() below waits for this callback, so the headers are added to
                    // requestBuilder before the request is sent.
                    override fun onTokenFetchComplete(response: IAMToken?) {
                        try {
                            IOTDelegate.tokenValue = response?.token
                            // A null token throws here, after tokenValue has already been set. The
                            // finally block still releases the latch, and the request goes out
                            // without headers.
                            IOTDelegate.getToken = response!!
                            requestBuilder.addHeader(
                                "Authorization", "Zoho-oauthtoken " + response.token
                            )
                            requestBuilder.addHeader("X-AccessFrom", "Android")
                            // header replaces any existing Accept-Encoding, while addHeader
                            // appends. Because the app sets this header itself, OkHttp does not
                            // unzip the body, which is why the gzip step below exists.
                            requestBuilder.header("Accept-Encoding", "gzip")
                        } finally {
                            tokenLatch.countDown()
                        }
                    }

                    // Nothing needs to happen when a fetch starts; only completion or failure
                    // releases the latch.
                    override fun onTokenFetchInitiated() {

                    }
                })
            }
        else if (IOTDelegate.clientSdk.getCurrentUser() != null) {
            // Get portal user token

            val user: PortalUser? = IOTDelegate.clientSdk.getCurrentUser()
            // Neither the token fetch nor the latch starts unless the user has a portalId.
            IOTDelegate.clientSdk.let {
                user?.portalId?.let { portalId ->
                    tokenLatch = CountDownLatch(1)
                    // The clientframework callback types share simple names with the imported
                    // accounts types, so they are written out in full.
                    it.getToken(portalId, object : com.zoho.accounts.clientframework.IAMTokenCallback {
                        override fun onTokenFetchFailed(errorCode: com.zoho.accounts.clientframework.IAMErrorCodes?) {
                            tokenLatch.countDown()
                        }

                        override fun onTokenFetchComplete(response: com.zoho.accounts.clientframework.IAMToken?) {
                            try {
                                IOTDelegate.tokenValue = response?.token
                                requestBuilder.addHeader(
                                    "Authorization", "Zoho-oauthtoken " + response?.token
                                )
                                requestBuilder.addHeader("X-AccessFrom", "Android")
                                requestBuilder.header("Accept-Encoding", "gzip")
                            } finally {
                                tokenLatch.countDown()
                            }
                        }

                        override fun onTokenFetchInitiated() {
                        }

                    })
                }

            }
        }
        // A callback that never comes (a sign-in page left open) holds the call no longer than a
        // read would; it then goes out as before, without the headers.
        tokenLatch.await(chain.readTimeoutMillis().toLong(), TimeUnit.MILLISECONDS)
        // Built only after the wait, so headers written by a callback that has already finished
        // are included.
        val request = requestBuilder.build()
        var response: Response
        try {
            // proceed throws on connection or read failures. The catches below replace that throw
            // with a response, so callers never see the exception.
            response = chain.proceed(request)
            val code = response.code
        } catch (e: SocketTimeoutException) {
            val errorResponse = HashMap<String, String>()
            errorResponse["status"] = "error"
            errorResponse["message"] = "Socket Timeout"
            errorResponse["code"] = "408"
            val customResBody = Gson().toJson(errorResponse)
            val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
            val customBody: ResponseBody = customResBody.toResponseBody(mediaType)

            // Response.Builder needs request, protocol, code and message, or build throws. The
            // original request is used, so this response shows none of the added headers.
            val customResponse: okhttp3.Response = okhttp3.Response.Builder()
                .request(original)
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Socket Timeout")
                .body(customBody)
                .build()

            val eventProperties = JSONObject()
            eventProperties.put("HTTP ERROR", "FALSE")
            eventProperties.put("MESSAGE", e.message)

            response = customResponse
        } catch (e: Exception) {
            val errorResponse = HashMap<String, String>()
            errorResponse["status"] = "error"
            errorResponse["message"] = "Unable to reach the server. Please check your internet connection."
            errorResponse["code"] = "408"

            val customResBody = Gson().toJson(errorResponse)

            val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
            val customBody: ResponseBody = customResBody.toResponseBody(mediaType)

            val customResponse: okhttp3.Response = okhttp3.Response.Builder()
                .request(original)
                .protocol(Protocol.HTTP_1_1)
                .code(400)
                .message("Error Occurred")
                .body(customBody)
                .build()

            val eventProperties = JSONObject()
            eventProperties.put("HTTP ERROR", "FALSE")
            eventProperties.put("MESSAGE", e.message)

            response = customResponse
        }
        try {
            // The match ignores case, and a missing header gives null, so the body is left
            // untouched.
            if (response.header("Content-Encoding")?.equals("gzip", true) == true) {
                val compressedBody = response.body!!
                val decompressedStream = GZIPInputStream(compressedBody.byteStream())
                // use closes the stream and, through it, the original body. bufferedReader decodes
                // as UTF-8 by default.
                val decompressedString = decompressedStream.bufferedReader().use { it.readText() }

                // Create new body with decompressed content and remove the Content-Encoding header
                val newBody = decompressedString.toResponseBody(compressedBody.contentType())
                // Content-Encoding is removed so later readers don't try to decompress again. Any
                // decompression failure closes the response and gives the caller the synthetic
                // error below.
                response = response.newBuilder()
                    .body(newBody)
                    .removeHeader("Content-Encoding")
                    .build()
            }
        } catch (e: Exception) {
            // Closed first so the original body's resources are released before it is replaced.
            response.close()
            // Like a failed call, a body that breaks off or does not unzip becomes the synthetic
            // 400 error, so no caller reads a half-read body.
            response = okhttp3.Response.Builder()
                .request(original)
                .protocol(Protocol.HTTP_1_1)
                .code(400)
                .message("Error Occurred")
                .body(Gson().toJson(mapOf("status" to "error", "message" to "Unable to reach the server. Please check your internet connection.", "code" to "408"))
                    .toResponseBody("application/json; charset=utf-8".toMediaType()))
                .build()
        }
        // The caller gets either the real response, possibly unzipped, or one of the synthetic
        // error responses.
        return response
    }
}
