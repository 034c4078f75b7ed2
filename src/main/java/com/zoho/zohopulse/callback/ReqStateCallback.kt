/*
 * Callback with argument-free success and failure hooks for a request's outcome.
 */
package com.zoho.zohopulse.callback

interface ReqStateCallback {
    fun onSuccess()
    fun onFailure()
}
