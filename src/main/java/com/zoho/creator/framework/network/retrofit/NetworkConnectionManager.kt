/*
 * Runs one HTTP call through a caller-supplied Retrofit block and turns the outcome into a
 * PostURLResponse or a ZCException. postUrl encodes the URL, gets a Retrofit instance for that
 * host and merges the headers, then passes all three to the block. The body, or the error body on
 * failure, becomes the result string. Status 500 or 502 and common API error payloads become
 * exceptions, and network failures map to ZCException codes: 1 for network, 13 for interrupted, 15
 * for certificate and 2 for runtime.
 */
package com.zoho.creator.framework.network.retrofit

import android.net.Uri

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import java.util.concurrent.CancellationException

import javax.net.ssl.SSLException

import retrofit2.Response
import retrofit2.Retrofit

object NetworkConnectionManager {

    suspend fun postUrl(urlPair:URLPair, apiName:String?,block:suspend (Retrofit, String, HashMap<String,String>)->Response<String>): PostURLResponse {
        var result = ""
        // Stays -1 when the failure happens before a response arrives, and that -1 then appears in
        // the code-13 detail text.
        var statusCode = -1
        try {
            val postURLString = ZCURL.getEncodedURLString(urlPair)
            val retrofitConnection = retroFitConnection(postURLString)

            val completeHeadersForRetrofitConnection =
                getCompleteHeadersForRetrofitConnection(urlPair)

            val retrofitResponse =  block(retrofitConnection,postURLString,completeHeadersForRetrofitConnection)

            // On an unsuccessful response Retrofit leaves body() null, so result starts as "" and
            // is replaced by the error body below when one exists.
            result = retrofitResponse.body()?: ""
            statusCode = retrofitResponse.code()

            if(!retrofitResponse.isSuccessful){
                val errorBody = retrofitResponse.errorBody()
                if (errorBody != null) {
                    result = errorBody.string()
                }
            }

            if(statusCode == 500){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 500)
            }
            if (statusCode == 502){
                throw ZCException(ZOHOCreator.getResourceString().getString("service_down_msg"), 502)
            }
            // An empty 204 reply for this API becomes "{}", so the parser below receives a JSON
            // object instead of an empty string.
            if (statusCode == 204 && apiName != null && apiName == "CRM V2 Lookup" && result.isEmpty()) {
                result = "{}"
            }

            // Replies to this API skip the common error-payload check and are returned as they
            // are.
            if (apiName != "Js widget request api") {
                JSONParserKt.parseCommonAPIErrorResponseAndThrowException(result)
            }
            return PostURLResponse(result, statusCode, null)

        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            // Caught before the general IOException handler because it is a subclass (socket
            // timeouts included), so it gets code 13 and a detail message.
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                13,
                ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) + "\n Exception Class:" + e.javaClass + "  Occured time responseObtainedTime \n Status Code:$statusCode"
            )
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            throw ZCException(
                ZOHOCreator.getResourceString().getString("no_network_connection_msg"),
                1
            )

        } catch (e: ConnectException) {
            e.printStackTrace()
            throw ZCException(
                ZOHOCreator.getResourceString().getString("no_network_connection_msg"),
                1
            )
        } catch (e: ZCCertificateException) {
            val zcException = ZCException(
                ZOHOCreator.getResourceString().getString("network_error"),
                15
            )
            zcException.initCause(e)
            throw zcException

        } catch (e: SSLException) {
            e.printStackTrace()
            val cause = e.cause
            // A certificate failure wrapped inside an SSLException gets code 15, the same as a
            // direct ZCCertificateException; other SSL failures get code 1.
            if (cause is ZCCertificateException) {
                val zcException = ZCException(
                    ZOHOCreator.getResourceString().getString("network_error"),
                    15
                )
                zcException.initCause(e)
                throw zcException
            } else if (cause is CertificateException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("network_error"),
                    15
                )
            } else {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("network_error"),
                    1
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Only EU-domain URLs are logged and reported to analytics; every IOException still
            // becomes code 1.
            if (urlPair.url.contains(".zoho.eu/")) {
                ZCAPI.writeLogMessage("PostURL Get method", e.message ?: "")
                ZOHOCreator.addJAnalyticsNonFatelException("Post URL Get method", e)
            }
            throw ZCException(
                ZOHOCreator.getResourceString().getString("network_error"),
                1
            )
        } catch (e: CancellationException) {
            // Must stay before the RuntimeException handler, which would otherwise catch it as a
            // subclass and turn coroutine cancellation into a code-2 error.
            throw e
        } catch (e: RuntimeException) {
            e.printStackTrace()
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) + "\n Exception Class:" + e.javaClass + "  Occured time responseObtainedTime"
            )
        }
    }

    private fun retroFitConnection(url: String): Retrofit {
        // Builds Retrofit with a socket factory keyed to the host parsed from the URL.
        return RetrofitProvider.getRetrofit(CustomSocketFactory(Uri.parse(url).host))
    }

    private suspend fun getCompleteHeadersForRetrofitConnection(urlPair:URLPair): HashMap<String, String> {
        val completeHeaders = HashMap<String, String>()
        val headers = urlPair.headers
        if (headers != null) {
            for ((key, value) in headers) {
                completeHeaders.put(key, value)
            }
        }
        // Added after the caller's headers, so a default header replaces a caller header with the
        // same key.
        completeHeaders.putAll(NetworkUtil.defaultHeaders)
        // If the OAuth helper is null, the non-null assertion throws inside postUrl's try and the
        // failure surfaces as a code-2 ZCException.
        if (ZOHOCreator.getZCOAuthHelper()!!.isUserSignedIn()) {
            val token = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
            if (token != null) {
                // Written last, so this token overrides any Authorization header from the caller
                // or the defaults.
                completeHeaders.put("Authorization", "Zoho-oauthtoken $token")
            }
        }
        return completeHeaders
    }

}
