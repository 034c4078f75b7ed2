/*
 * Builds one shared Retrofit client on the first request and returns that same client afterwards.
 * Its OkHttp client uses five-minute timeouts and the caller's socket factory with its trust
 * manager. When the build configuration allows bypassing SSL errors with consent, it also gets a
 * hostname verifier that accepts hosts the user approved. Bodies are converted as scalars, and
 * requests go to the server URL from ZCURLNew.
 */
package com.zoho.creator.framework.network.retrofit

import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.ssl.CustomHostNameVerifier
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitProvider
{
    // Stays null until the first getRetrofit call, and every later call reuses it, so the socket
    // factory passed to later calls is not applied.
    private var retrofit : Retrofit? = null

    @get:JvmName("getDefaultCustomHostNameVerifierForOkHttpClientValue")
    private val defaultCustomHostNameVerifierForOkHttpClient:CustomHostNameVerifier by lazy { CustomHostNameVerifier(
        OkHostnameVerifier) }
    private fun getDefaultCustomHostNameVerifierForOkHttpClient():CustomHostNameVerifier{
        return defaultCustomHostNameVerifierForOkHttpClient
    }
    // Synchronized so that concurrent first calls build only a single instance.
    @Synchronized
    fun getRetrofit(sslSocketFactory: CustomSocketFactory) : Retrofit
    {
     if(retrofit == null)
     {
         val okHttpClientBuilder = OkHttpClient.Builder()
         okHttpClientBuilder.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.MINUTES)
         okHttpClientBuilder.writeTimeout(WRITE_TIME_OUT, TimeUnit.MINUTES)
         okHttpClientBuilder.readTimeout(READ_TIME_OUT, TimeUnit.MINUTES)
         // Throws ClassCastException if the factory's trust manager is not an X509TrustManager.
         okHttpClientBuilder.sslSocketFactory(sslSocketFactory, sslSocketFactory.getTrustManager() as X509TrustManager);

             // Without this flag, OkHttp's default hostname verifier stays in place.
             if(ZOHOCreator.getBuildConfiguration().bypassSSLErrorWithConsent){
                okHttpClientBuilder.hostnameVerifier(getDefaultCustomHostNameVerifierForOkHttpClient())
              }
         val okHttpClient = okHttpClientBuilder.build()
         retrofit =  Retrofit.Builder()
             .addConverterFactory(ScalarsConverterFactory.create())
             .client(okHttpClient)
             .baseUrl(ZCURLNew.getCreatorServerURL())
             .build()

     }
     return retrofit!!
    }

    private const val CONNECTION_TIME_OUT = 5L
    private const val WRITE_TIME_OUT = 5L
    private const val READ_TIME_OUT = 5L
}
