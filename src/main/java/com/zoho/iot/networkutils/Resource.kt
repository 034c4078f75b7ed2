/*
 * Wraps a call result as one of three statuses: data is set only through success, and an
 * AppException only through error. The private constructor forces all creation through the
 * factories.
 */
package com.zoho.iot.networkutils

import com.zoho.iot.exceptions.AppException

class Resource<T> private constructor(
    val status: Status,
    var data: T?,
    private val exception: AppException?
) {
    /**
     * These getters read from the exception, so they return null for SUCCESS, NO_INTERNET and an
     * error made without an exception.
     */
    val errorMessage: String?
        get() = exception?.errorMessage

    fun getErrorMessage(defInt: Int): String? = exception?.getErrorMessage(defInt)

    val responseCode: Int?
        get() = exception?.responseCode
    val errorCode: String?
        get() = exception?.errorCode

    enum class Status { SUCCESS, ERROR, NO_INTERNET }

    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }


        /**
         * exception defaults to null, so error() gives an ERROR whose message and codes are all
         * null.
         */
        fun <T> error(exception: AppException? = null): Resource<T> {
            return Resource(Status.ERROR, null, exception)
        }

        /**
         * Carries neither data nor an exception; only the status tells the case apart.
         */
        fun <T> noInternet(): Resource<T> {
            return Resource(Status.NO_INTERNET, null, null)
        }
    }
}
