/*
 * Decides whether repository data comes from the local cache or the network, and tags the result
 * with its source. Each variant takes lambdas from the caller: remoteCall fetches, saveCall stores
 * a successful response and reports whether storing worked, and localCall reads the cache. A
 * cache-first request with cache present skips the network. Otherwise a successful fetch is saved
 * and, if the save worked, re-read from the cache. A failed fetch falls back to the cache only
 * when the network is unavailable and cache exists; any other failure has its exception thrown.
 * The variants differ in nullability and in how they reject a missing result.
 */
package com.zoho.creator.framework.repository.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.model.repository.ZCRepositoryResult

object RepositoryUtil {

    /**
     * Nullable variant: the value from the cache read or from the network may be null and is
     * returned as is, without a check.
     */
    fun <T> fetchFromCacheOrNetwork(
        fetchFromCache: Boolean,
        isCacheAvailable: Boolean,
        remoteCall: () -> NetworkResponse<T?>,
        saveCall: (NetworkResponse<T?>) -> Boolean,
        localCall: () -> T?
    ): ZCRepositoryResult<T?> {

        val result: ZCRepositoryResult<T?>

        if (fetchFromCache && isCacheAvailable) {
            result = ZCRepositoryResult(localCall(), ZCRepositoryResult.FETCH_TYPE__LOCAL)
        } else {

            // Reached when the cache was not asked for or none exists.
            val networkResponse = remoteCall()
            if (!networkResponse.isFailure) {
                val sharedPreferencesDBResponse = saveCall(networkResponse)
                // A successful save means the cache now holds the fresh data, so the result is
                // read back from it and tagged as network-refreshed.
                if (sharedPreferencesDBResponse) {
                    result = ZCRepositoryResult(localCall(), ZCRepositoryResult.FETCH_TYPE__NETWORK_REFRESHED_LOCAL)
                } else {
                    // When saving fails, the parsed network value is used directly.
                    result = ZCRepositoryResult(networkResponse.getValue(), ZCRepositoryResult.FETCH_TYPE__NETWORK)
                }

            } else {
                // For example, with fetchFromCache false, isCacheAvailable true and no network,
                // the cached value is still returned, tagged as local.
                if (networkResponse.getException()
                        .isNetworkUnAvailableException && isCacheAvailable
                ) {
                    result = ZCRepositoryResult(localCall(), ZCRepositoryResult.FETCH_TYPE__LOCAL)
                } else {
                    // Any other failure, including a missing network with no cache, reaches the
                    // caller as the response's own exception.
                    throw networkResponse.getException()
                }
            }

        }
        return result
    }


    /**
     * Same flow with non-null types; callerInfo is appended to the exception message if no result
     * object was built.
     */
    fun <T> fetchResultFromCacheOrNetwork(
        fetchFromCache: Boolean,
        isCacheAvailable: Boolean,
        remoteCall: () -> NetworkResponse<T>,
        saveCall: (NetworkResponse<T>) -> Boolean,
        localCall: () -> T,
        callerInfo: String
    ): ZCRepositoryResult<T> {

        val result: ZCRepositoryResult<T>?

        if (fetchFromCache && isCacheAvailable) {
            result = ZCRepositoryResult.localResponse(localCall())
        } else {

            val networkResponse = remoteCall()
            if (!networkResponse.isFailure) {
                val saveResult = saveCall(networkResponse)
                if (saveResult) {
                    result = ZCRepositoryResult.networkRefreshedLocalResponse(localCall())
                } else {
                    result = ZCRepositoryResult.networkResponse(networkResponse.getValue())
                }

            } else {
                if (networkResponse.getException()
                        .isNetworkUnAvailableException && isCacheAvailable
                ) {
                    result = ZCRepositoryResult.localResponse(localCall())
                } else {
                    throw networkResponse.getException()
                }
            }

        }
        if (result == null){
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Result is Null - $callerInfo")
        }

        return result
    }

    /**
     * Returns only the unwrapped value; a null value from either source becomes a ZCException
     * whose message names callerInfo.
     */
    fun <T> fetchFromCacheOrNetwork(
        fetchFromCache: Boolean,
        isCacheAvailable: Boolean,
        remoteCall: () -> NetworkResponse<T>,
        saveCall: (NetworkResponse<T>) -> Boolean,
        localCall: () -> T,
        callerInfo: String
    ): T {

        val result: ZCRepositoryResult<T>?

        if (fetchFromCache && isCacheAvailable) {
            result = ZCRepositoryResult.localResponse(localCall())
        } else {

            val networkResponse = remoteCall()
            if (!networkResponse.isFailure) {
                val sharedPreferencesDBResponse = saveCall(networkResponse)
                if (sharedPreferencesDBResponse) {
                    result = ZCRepositoryResult.networkRefreshedLocalResponse(localCall())
                } else {
                    result = ZCRepositoryResult.networkResponse(networkResponse.getValue())
                }

            } else {
                if (networkResponse.getException()
                        .isNetworkUnAvailableException && isCacheAvailable
                ) {
                    result = ZCRepositoryResult.localResponse(localCall())
                } else {
                    throw networkResponse.getException()
                }
            }

        }
        // The safe call covers a null result object as well as a null value.
        if (result?.value == null){
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Data is Null - $callerInfo")
        }

        return result.value
    }

    /**
     * The data when there is some; a missing result becomes a ZCException naming what was asked
     * for, so callers do not go on with nothing.
     */
    fun <T> returnExceptionIfNotValidOtherwiseReturnData(data: T?, callerInfo: String): T {
        return data ?: throw ZCException(
            ZOHOCreator.getResourceString().getString("an_error_has_occured"),
            2,
            "Result is Null - $callerInfo"
        )
    }
}
