package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair

// Suspend wrappers that send a request with a given HTTP verb (PATCH, POST, DELETE, GET, OPTIONS, HEAD)
// and the helper that performs the request for them.
object NetworkUtil {

    @Throws(ZCException::class)
    suspend fun postURLUsingPatchMethod(urlPair: URLPair, apiName: String, requestBody: String): String {
        return postUrlHttpMethod(urlPair, apiName, "PATCH", requestBody, false).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String, isFeedbackForm: Boolean): String {
        // Only this overload lets the caller set isFeedbackForm. Every other wrapper passes false.
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isFeedbackForm).response
    }

    // Sends the request body carried by the URL pair itself
    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, apiName: String): String {
        val requestBody = urlPair.requestBody
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, false).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, false).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String, requestBody: String): String {
        return postUrlHttpMethod(urlPair, apiName, "DELETE", requestBody, false).response
    }

    // Sends the request body carried by the URL pair itself
    @Throws(ZCException::class)
    suspend fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String): String {
        val requestBody = urlPair.requestBody
        return postUrlHttpMethod(urlPair, apiName, "DELETE", requestBody, false).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingGETMethod(urlPair: URLPair, apiName: String, isPublicApi: Boolean = false): String {
        // GET, OPTIONS and HEAD send a null body. Only GET forwards isPublicApi, which defaults to
        // false.
        return postUrlHttpMethod(urlPair, apiName, "GET", null, false, isPublicApi = isPublicApi).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingOPTIONSMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "OPTIONS", null, false).response
    }

    // Returns only the status code of the response
    @Throws(ZCException::class)
    suspend fun postURLUsingHEADMethod(urlPair: URLPair, apiName: String): Int {
        // HEAD replies carry no body, so only the status code is returned and the response text is
        // dropped.
        return postUrlHttpMethod(urlPair, apiName, "HEAD", null, false).statusCode
    }

    @Throws(ZCException::class)
    suspend fun postUrlHttpMethod(urlPair: URLPair, apiName: String, method: String, requestBody: String?, isFeedbackForm: Boolean): PostURLResponse {
        // Passes null as the sixth argument. The other wrappers reach the request through this
        // five-argument form, except GET, which names isPublicApi itself.
        return postUrlHttpMethod(urlPair, apiName, method, requestBody, isFeedbackForm, null)
    }
}
