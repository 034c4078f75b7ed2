/*
 * Callback pair that reports an API call's success or error, each with a message.
 */
package com.zoho.zohopulse.callback

interface OnApiCallCompletedDraftListener {
    fun onSuccess(msg:String)
    fun error(msg: String)
}
