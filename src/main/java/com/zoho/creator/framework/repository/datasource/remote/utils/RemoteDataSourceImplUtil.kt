package com.zoho.creator.framework.repository.datasource.remote.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.NetworkResponse

internal object RemoteDataSourceImplUtil {

    /**
     * Like requestAPI, for requests and parsers that suspend.
     */
    suspend fun <T> handleRequest(
        requestLambda: suspend () -> String?,
        parserLambda: suspend (String?) -> T?
    ): NetworkResponse<T> {
        val requestTimeStamp = System.currentTimeMillis()
        try {
            val responseString = requestLambda()
            val fetchResponse = parserLambda(responseString)
            return NetworkResponse.success(fetchResponse, responseString, requestTimeStamp)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, requestTimeStamp)
        }
    }

    /**
     * Runs a request that fetches and parses in one step; its result, or the ZCException it
     * throws, comes back as a NetworkResponse stamped with the request's start time.
     */
    suspend fun <T> executeNetworkOperation(operation: suspend () -> T?): NetworkResponse<T> {
        val requestTimeStamp = System.currentTimeMillis()
        return try {
            NetworkResponse.success(operation(), null, requestTimeStamp)
        } catch (exception: ZCException) {
            NetworkResponse.failure(exception, requestTimeStamp)
        }
    }

    fun <T> requestAPI(
        requestLambda: () -> String,
        parserLambda: (String) -> T?
    ): NetworkResponse<T> {
        // Taken before the request, so the stamp is the request start time, not the response time.
        val requestTimeStamp = System.currentTimeMillis()
        try {
            val responseString = requestLambda()
            // A null parse result is still passed to success; only a ZCException thrown by either
            // lambda becomes a failure.
            val fetchResponse = parserLambda(responseString)
            return NetworkResponse.success(fetchResponse, responseString, requestTimeStamp)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, requestTimeStamp)
        }
    }

}
