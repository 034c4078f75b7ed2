/*
 * OkHttp interceptor that adds every entry of a fixed header map to each outgoing request.
 */
package com.zoho.creator.framework.network.retrofit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(val headers: HashMap<String, String>) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val builder = request.newBuilder()
        headers.keys.forEach {
            // addHeader appends, so an existing header of the same name is kept alongside the new
            // one.
            builder.addHeader(it, headers[it]!!)
        }
        request = builder.build()
        return chain.proceed(request)
    }
}
