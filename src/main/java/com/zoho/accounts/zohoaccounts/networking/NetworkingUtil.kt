/*
 * Sends the SDK's HTTP requests through one OkHttp client with 60-second connect and read
 * timeouts. The post and put methods and the blocking get build a Request through request and run
 * it with execute. A response whose body is JSON becomes a successful IAMNetworkResponse, and any
 * other body becomes invalid_json_response. A thrown exception becomes SSL_ERROR or NETWORK_ERROR.
 * The callback form of get enqueues its call and posts the outcome to the main thread through
 * mainHandler.
 */
package com.zoho.accounts.zohoaccounts.networking

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.Log

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * HTTP calls of the sign-in SDK through one OkHttp client. post and put block and answer an
 * [IAMNetworkResponse]; get runs in the background and calls back on the main thread.
 */
class NetworkingUtil private constructor() {

    /**
     * A single client serves every call, so its connection pool and dispatcher are shared;
     * redirects are followed.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /**
     * Handler on the main looper; the asynchronous get delivers both of its callbacks through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private var networkingUtil: NetworkingUtil? = null

        // Creates the single instance on first use; @Synchronized stops two concurrent first calls
        // from each building one.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): NetworkingUtil? {
            if (networkingUtil == null) {
                networkingUtil = NetworkingUtil()
            }
            return networkingUtil
        }

        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val OCTET_STREAM = "application/octet-stream".toMediaType()
    }

    /**
     * Null params give an empty form, and entries with null values are dropped; for example, {a=1,
     * b=null} sends only a=1.
     */
    private fun formBody(params: Map<String, String?>?): FormBody {
        val builder = FormBody.Builder()
        params?.forEach { (key, value) -> if (value != null) builder.add(key, value) }
        return builder.build()
    }

    /**
     * Null headers mean the request carries no extra headers.
     */
    private fun request(url: String, headers: Map<String, String>?, method: String, body: RequestBody?): Request {
        return Request.Builder()
            .url(url)
            .headers((headers ?: emptyMap()).toHeaders())
            .method(method, body)
            .build()
    }

    /**
     * Blocks the calling thread until a response arrives, the call fails or a timeout is reached.
     * use closes the response once it has been mapped, and every exception thrown here is turned
     * into a failure result instead of being rethrown.
     */
    private fun execute(request: Request): IAMNetworkResponse {
        Log.networkLog(request.method + " - " + request.url)
        return try {
            client.newCall(request).execute().use { toIAMNetworkResponse(it) }
        } catch (e: Exception) {
            failure(e)
        }
    }

    /**
     * statusCode and headers are set before parsing, so they survive invalid JSON. Success depends
     * only on whether the body parses as a JSON object. For example, a 401 with a JSON error body
     * counts as success, while an empty body ("") fails to parse and gives invalid_json_response.
     */
    private fun toIAMNetworkResponse(response: Response): IAMNetworkResponse {
        val iamNetworkResponse = IAMNetworkResponse()
        iamNetworkResponse.statusCode = response.code
        iamNetworkResponse.headers = response.headers.toMap()
        // string() consumes the body, so it is read exactly once here; a missing body becomes "".
        val body = response.body?.string() ?: ""
        Log.networkLog("RESPONSE " + response.code + " " + body)
        return try {
            iamNetworkResponse.response = JSONObject(body)
            iamNetworkResponse.isSuccess = true
            iamNetworkResponse.iamErrorCodes = IAMErrorCodes.OK
            iamNetworkResponse
        } catch (e: Exception) {
            iamNetworkResponse.isSuccess = false
            iamNetworkResponse.iamErrorCodes = IAMErrorCodes.invalid_json_response
            iamNetworkResponse.exception = e
            iamNetworkResponse
        }
    }

    /**
     * SSLException maps to SSL_ERROR and every other exception to NETWORK_ERROR; statusCode keeps
     * its default of -1 because no response exists.
     */
    private fun failure(e: Exception): IAMNetworkResponse {
        val iamNetworkResponse = IAMNetworkResponse()
        iamNetworkResponse.isSuccess = false
        iamNetworkResponse.exception = e
        iamNetworkResponse.iamErrorCodes = if (e is SSLException) IAMErrorCodes.SSL_ERROR else IAMErrorCodes.NETWORK_ERROR
        return iamNetworkResponse
    }

    fun post(url: String, params: Map<String, String?>?, headers: Map<String, String>?): IAMNetworkResponse {
        // The params are sent form-encoded.
        return execute(request(url, headers, "POST", formBody(params)))
    }

    fun post(url: String, headers: Map<String, String>?): IAMNetworkResponse {
        // Sends an empty form body.
        return post(url, null, headers)
    }

    fun post(url: String, jsonBody: String, headers: Map<String, String>?): IAMNetworkResponse {
        return execute(request(url, headers, "POST", jsonBody.toRequestBody(JSON)))
    }

    fun put(url: String, headers: Map<String, String>?, photo: ByteArray): IAMNetworkResponse {
        return execute(request(url, headers, "PUT", photo.toRequestBody(OCTET_STREAM)))
    }

    fun put(url: String, headers: Map<String, String>?, jsonObject: JSONObject): IAMNetworkResponse {
        return execute(request(url, headers, "PUT", jsonObject.toString().toRequestBody(JSON)))
    }

    /**
     * Answers a push-notification sign-in request with the number the user picked.
     */
    fun put(url: String, headers: Map<String, String>?, num: Int, pushType: String): IAMNetworkResponse {
        // For example, num 7 gives {"push":{"num":7,"type":pushType}}.
        val body = JSONObject().put("push", JSONObject().put("num", num).put("type", pushType))
        return execute(request(url, headers, "PUT", body.toString().toRequestBody(JSON)))
    }

    /**
     * Blocking GET.
     */
    fun get(url: String, headers: Map<String, String>?): IAMNetworkResponse {
        return execute(request(url, headers, "GET", null))
    }

    /**
     * GET with the params in the query string, in the background; onSuccess gets a 2xx response,
     * onError anything else, both on the main thread.
     */
    fun get(
        url: String,
        params: Map<String, String?>?,
        headers: Map<String, String>?,
        onSuccess: (IAMNetworkResponse) -> Unit,
        onError: (Exception?) -> Unit
    ) {
        // toHttpUrl throws on a malformed URL, and it does so on the caller's thread before
        // anything is enqueued. Null param values are dropped, as in formBody.
        val urlBuilder = url.toHttpUrl().newBuilder()
        params?.forEach { (key, value) -> if (value != null) urlBuilder.addQueryParameter(key, value) }
        val request = Request.Builder().url(urlBuilder.build()).headers((headers ?: emptyMap()).toHeaders()).get().build()
        Log.networkLog("GET - " + request.url)
        client.newCall(request).enqueue(object : Callback {
            // Runs for connection errors, timeouts and cancellation, and passes the IOException on
            // to onError on the main thread.
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Success here is the 2xx status, read before use closes the response. A 2xx with
                // a non-JSON body therefore still reaches onSuccess, with isSuccess false and
                // invalid_json_response set.
                val successful = response.isSuccessful
                val iamNetworkResponse = response.use { toIAMNetworkResponse(it) }
                mainHandler.post {
                    // A non-2xx response gives onError the JSON parse exception when there is one,
                    // and otherwise an IOException such as "HTTP 404" for a 404 with a JSON body.
                    if (successful) onSuccess(iamNetworkResponse)
                    else onError(iamNetworkResponse.exception ?: IOException("HTTP " + iamNetworkResponse.statusCode))
                }
            }
        })
    }
}
