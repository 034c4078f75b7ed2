/*
 * Sends requests through NetworkConnectionManager.postUrl, which gives a lambda a Retrofit
 * instance, a URL name and a header map; each method's lambda picks the HTTP verb, so POST and
 * PATCH return the whole PostURLResponse while GET returns only its body.
 */
package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.retrofit.NetworkConnectionManager
import com.zoho.creator.framework.network.retrofit.extensions.apiMethod
import com.zoho.creator.framework.utils.URLPair

public object NetworkUtilRetroFit {

    @Throws(ZCException::class)
    public suspend fun postUrlUsingPOSTMethod(urlPair:URLPair, apiName:String, requestBody: String):PostURLResponse {
        return NetworkConnectionManager.postUrl(urlPair, apiName) { retrofit, urlName, headerMap: HashMap<String, String> ->
            return@postUrl retrofit.apiMethod().post(urlName, requestBody, headerMap)
        }
    }

    @Throws(ZCException::class)
    public suspend fun postUrlUsingPATCHMethod(urlPair:URLPair, apiName:String, requestBody: String):PostURLResponse {
        // Same path as the POST method; only the verb differs.
        return NetworkConnectionManager.postUrl(urlPair, apiName) { retrofit, urlName, headerMap: HashMap<String, String> ->
            return@postUrl retrofit.apiMethod().patch(urlName, requestBody, headerMap)
        }
    }

    @Throws(ZCException::class)
    public suspend fun postUrlUsingGETMethod(urlPair:URLPair, apiName:String):String {
        // Status code and headers are dropped here, so callers get only the response string.
        return NetworkConnectionManager.postUrl(urlPair, apiName) { retrofit, urlName, headerMap: HashMap<String, String> ->
            return@postUrl retrofit.apiMethod().get(urlName, headerMap)
        }.response
    }
}
