/*
 * Runs an API call and returns a Resource: noInternet when no network is reported, success with
 * the call's value, or an error wrapping any other Throwable in AppException.
 */
package com.zoho.iot.extensions

import com.zoho.iot.IOTDelegate
import com.zoho.iot.exceptions.AppException
import com.zoho.iot.networkutils.Resource
import com.zoho.iot.utils.IOTUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * Helper function to wrap API calls and handle exceptions consistently
 */
suspend fun <T> handleException(apiCall: suspend () -> T): Resource<T> {
    return try {
        if (!IOTUtils.isNetworkAvailable(IOTDelegate.applicationContext())) {
            Resource.noInternet()
        } else {
            Resource.success(apiCall())
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates.
        throw e
    } catch (e: Throwable) {
        Resource.error(AppException(e))
    }
}
