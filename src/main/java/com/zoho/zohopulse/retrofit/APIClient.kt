/*
 * Builds Retrofit instances for the app's API. Each one uses an OkHttp client whose interceptor
 * adds User-Agent, OAuth token and SDK-supplied headers to every outgoing request. It also reports
 * unsuccessful responses and thrown exceptions to SDKApiErrorReporter before handing them back.
 * getRetrofit also sends client-portal scope and id headers, while getTimeOutRetrofit raises the
 * connect and read timeouts instead. Both use the same base URL, a null-serializing Gson converter
 * and an RxJava2 adapter on the io scheduler, and every call builds a fresh client and Retrofit.
 */
package com.zoho.zohopulse.retrofit

import com.google.gson.GsonBuilder
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.sdk.SDKApiErrorReporter
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.volley.AppController
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class APIClient {
    companion object {

        // Adds the custom headers supplied by the IAM SDK to the request.
        private fun addCommonHeaders(requestBuilder: Request.Builder) {
            // A missing SDK instance or an empty map adds nothing. addHeader appends rather than
            // replaces, so a key such as Authorization returned here ends up sent twice.
            val headers = IAMSDKUtils.getInstance()?.getCustomHeaders()
            if (!headers.isNullOrEmpty()) {
                for (key in headers.keys) {
                    // Keys whose value is null are skipped.
                    headers[key]?.let { requestBuilder.addHeader(key, it) }
                }
            }
        }

        /**
         * Packs the request's tag, URL and method together with optional status and error details.
         * Both interceptors' exception paths leave httpStatusCode null.
         */
        private fun reportRetrofitError(
            source: String,
            request: Request,
            httpStatusCode: Int? = null,
            errorCode: String? = null,
            reason: String? = null,
            rawError: String? = null
        ) {
            SDKApiErrorReporter.report(
                source,
                request.tag()?.toString(),
                request.url.toString(),
                request.method,
                httpStatusCode,
                errorCode,
                reason,
                rawError
            )
        }

        fun getRetrofit(): Retrofit {
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor { chain ->
                val original = chain.request()
                // runBlocking holds the OkHttp thread until the suspend token call finishes, so
                // the header is built with the token already resolved.
                val token = runBlocking { IAMSDKUtils.getInstance()?.getToken() }
                val requestBuilder = original.newBuilder()
                        .addHeader("User-Agent", ApiUtils.getUserAgent())
                        .addHeader("Authorization", "Zoho-oauthtoken $token")
                if (CommonUtils.isClientPortalApp()) {
                    // scopeID is sent only when the current scope id is non-empty.
                    if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                        requestBuilder.addHeader("scopeID", AppController.getInstance().currentScopeId)
                    }
                    // Missing key yields "", a stored value of another type yields null
                    val clientPortalId = PreferenceUtils.getAppPreference().let { prefs ->
                        val key = PulseConstants.SHARED_PREFS_CLIENT_PORTALID
                        if (prefs.contains(key)) prefs.all[key] as? String else ""
                    }
                    // An empty string still passes this check. With no stored key, clientZaid is
                    // sent with an empty value. If an Int is stored under the key, the header is
                    // left out.
                    if (clientPortalId != null) {
                        requestBuilder.addHeader("clientZaid", clientPortalId)
                    }
                }
                // SDK headers go after the built-in ones, so they never displace them.
                addCommonHeaders(requestBuilder)
                val request = requestBuilder.build()
                try {
                    // Non-2xx responses are not turned into errors here; they go back to Retrofit
                    // unchanged after being reported.
                    val response = chain.proceed(request)
                    if (!response.isSuccessful) {
                        // peekBody copies the body without consuming it, so Retrofit can still
                        // read the response. Long.MAX_VALUE lets the whole body be buffered for
                        // the report.
                        reportRetrofitError(
                            source = "retrofit",
                            request = request,
                            httpStatusCode = response.code,
                            errorCode = response.code.toString(),
                            reason = response.message,
                            rawError = response.peekBody(Long.MAX_VALUE).string()
                        )
                    }
                    response
                } catch (e: Exception) {
                    // Network or other failures are reported with the exception's simple class
                    // name as the error code and its full stack trace as the raw error.
                    reportRetrofitError(
                        source = "retrofit",
                        request = request,
                        errorCode = e::class.java.simpleName,
                        reason = e.message,
                        rawError = e.stackTraceToString()
                    )
                    // Rethrowing lets Retrofit or Rx deliver the failure to the caller as usual.
                    throw e
                }
            }
            // serializeNulls writes null fields as JSON null in request bodies instead of dropping
            // them.
            val gson = GsonBuilder().serializeNulls().create()
            // Rx-returning calls subscribe on Schedulers.io() unless the caller chooses another
            // scheduler.
            return Retrofit.Builder()
                    .baseUrl(PulseConstants.pULSE_API_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(httpClient.build())
                    .build()
        }

        fun getTimeOutRetrofit(): Retrofit {
            val httpClient = OkHttpClient.Builder()
            // Connect and read each allow 100 seconds; other timeouts keep OkHttp's defaults.
            httpClient.connectTimeout(100, TimeUnit.SECONDS)
            httpClient.readTimeout(100, TimeUnit.SECONDS).build()
            httpClient.addInterceptor { chain ->
                val original = chain.request()
                // Same token and User-Agent handling as getRetrofit, but without the client-portal
                // scope and id headers.
                val token = runBlocking { IAMSDKUtils.getInstance()?.getToken() }
                val requestBuilder = original.newBuilder()
                        .addHeader("User-Agent", ApiUtils.getUserAgent())
                        .addHeader("Authorization", "Zoho-oauthtoken $token")
                addCommonHeaders(requestBuilder)
                val request = requestBuilder.build()
                try {
                    val response = chain.proceed(request)
                    // Error reporting matches getRetrofit, so both clients produce reports with
                    // the same "retrofit" source.
                    if (!response.isSuccessful) {
                        reportRetrofitError(
                            source = "retrofit",
                            request = request,
                            httpStatusCode = response.code,
                            errorCode = response.code.toString(),
                            reason = response.message,
                            rawError = response.peekBody(Long.MAX_VALUE).string()
                        )
                    }
                    response
                } catch (e: Exception) {
                    reportRetrofitError(
                        source = "retrofit",
                        request = request,
                        errorCode = e::class.java.simpleName,
                        reason = e.message,
                        rawError = e.stackTraceToString()
                    )
                    throw e
                }
            }
            val gson = GsonBuilder().serializeNulls().create()
            return Retrofit.Builder()
                    .baseUrl(PulseConstants.pULSE_API_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(httpClient.build())
                    .build()
        }
    }

}
