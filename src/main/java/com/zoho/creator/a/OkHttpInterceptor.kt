/*
 * Interceptor that passes each request's host to the TrustManagerHelper, then sends the request on
 * unchanged.
 */
package com.zoho.creator.a

import com.zoho.creator.framework.network.ssl.TrustManagerHelper
import okhttp3.Interceptor
import okhttp3.Response

class OkHttpInterceptor(private val trustManagerHelper: TrustManagerHelper): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // Set before proceed, so the host is recorded before the request goes down the chain.
        trustManagerHelper.setHostName(url.host)
        return chain.proceed(request)
    }
}
