package com.zoho.iot.networkutils

import com.zoho.iot.networkutils.ktor.AppRoute
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The program's Retrofit client. Its base URL is the signed-in org's URL (the "orgUrl" setting)
 * followed by /iot/v1/; every call goes through IOTTokenInterceptor, which adds the OAuth token.
 */
class IOTAPIClient {

    object AppModule {
        private var baseUrl: String? = null
        private var service: ApiInterface? = null

        /**
         * The service for the current org URL. View models take it before sign-in, when no org
         * URL is set yet, so each call goes to the service of the org URL at that moment; it is
         * built again when the org URL changes, so a switch of org or data centre reaches the
         * next call.
         */
        @get:JvmName("apiInstance")
        val instance: ApiInterface = Proxy.newProxyInstance(
            ApiInterface::class.java.classLoader, arrayOf(ApiInterface::class.java)
        ) { _, method, args ->
            try {
                method.invoke(current, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        } as ApiInterface

        private val current: ApiInterface
            @Synchronized get() {
                // Before an org is chosen there is no org URL; the calls made then (the portal and
                // application lists) carry their whole URL, so any valid base does for them.
                val url = AppRoute().BASE_URL.let { if (it.startsWith("/")) "http://localhost$it" else it }
                val current = service
                if (current != null && url == baseUrl) return current
                return retrofit(url).create(ApiInterface::class.java).also {
                    service = it
                    baseUrl = url
                }
            }

        fun getInstance(): ApiInterface = instance

        fun retrofit(url: String, client: OkHttpClient = httpClient()): Retrofit =
            Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()

        fun httpClient(): OkHttpClient =
            OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(IOTTokenInterceptor())
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .build()
    }
}
