/*
 * Sealed result type for HTTP calls: a success with an optional body, a network message, a failure
 * with error fields and status, loading, or no content.
 */
package com.zoho.iot.networkutils.ktor

sealed class Resource<out R> {
    data class Success<out R>(val result: R?) : Resource<R>()
    data class Network(val Network: String) : Resource<Nothing>()
    data class Failure(val exception: String,val code : String,val message: String,val statusCode : Int) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
    /** For 204 No Content responses. */
    object NoData : Resource<Nothing>()
}
