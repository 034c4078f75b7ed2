/*
 * Callbacks through which PinViewModel reports its request outcome to PinPostActivity.
 */
package com.zoho.zohopulse.pinpost

interface ApiCallListener {
    fun onApiCallSuccess()
    fun onApiCallFailed(reason : String)
}
