/*
 * Holds the outcome of one network call: either a parsed value with the raw response text, or a
 * ZCException, plus the time the call started. Instances come only from success or failure.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

class NetworkResponse<out T> private constructor(private val valueObj: T?,val response:String?, val networkInitiatedTime:Long, private val exceptionObj: ZCException? = null) {
    companion object {
        fun <T> success(valueObj: T?, response:String?, networkInitiatedTime:Long) = NetworkResponse<T>(valueObj,response,networkInitiatedTime)
        fun <T> failure(exception: ZCException,networkInitiatedTime:Long) = NetworkResponse<T>(null,null ,networkInitiatedTime,exception)
    }

    /**
     * Both accessors assert non-null, so check isFailure before choosing which to read.
     */
    fun getValue(): T{
        return valueObj!!
    }
    fun getException(): ZCException {
        return exceptionObj!!
    }
    fun isFailure(): Boolean {
        return exceptionObj != null
    }

    /**
     * JvmName renames each property getter so it does not clash on the JVM with the explicit
     * method of the same name.
     */
    @get:JvmName("getValueProperty")
    val value: T
        get() = getValue()

    @get:JvmName("getExceptionProperty")
    val exception: ZCException
        get() = getException()

    @get:JvmName("isFailureProperty")
    val isFailure: Boolean
        get() = isFailure()

}
