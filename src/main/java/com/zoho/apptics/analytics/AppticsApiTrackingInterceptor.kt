/*
 * Times Retrofit calls whose interface method carries TrackAPIWith, recording the annotation's
 * apiId, HTTP method and response status code. Requests without the annotation pass through
 * unchanged.
 */
package com.zoho.apptics.analytics

import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class AppticsApiTrackingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        originalRequest.tag()
        // Requests not built by Retrofit have no Invocation tag, so the annotation ends up null.
        val invocation = originalRequest.tag(Invocation::class.java)
        val annotation = invocation?.method()?.getAnnotation(TrackAPIWith::class.java)

        return if(annotation!=null){
            val id = ZAnalyticsGraph.apiTracker.startApi(annotation.apiId, originalRequest.method)
            val response : Response = chain.proceed(originalRequest)
            // The id from startApi pairs this stop with its start.
            ZAnalyticsGraph.apiTracker.stopApi(id,response.code)
            response
        } else{
            chain.proceed(originalRequest)
        }
    }
}
