package com.zoho.apptics.core.network

import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Runs the SDK's requests and reads each reply into an [AppticsResponse].
 */
internal class AppticsNetwork(private val client: OkHttpClient = OkHttpClient()) {

    /** Used while the app is crashing: the process may end any moment. */
    private val shortClient by lazy {
        client.newBuilder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build()
    }

    fun callWith(withTimeOut: Boolean = false, request: Request): AppticsResponse {
        return try {
            (if (withTimeOut) shortClient else client).newCall(request).execute().use {
                AppticsResponse(it.body?.string())
            }
        } catch (e: UnknownHostException) {
            AppticsResponse.unknownHostResponse()
        } catch (e: IOException) {
            AppticsResponse.apiFailureResponse()
        }
    }
}
