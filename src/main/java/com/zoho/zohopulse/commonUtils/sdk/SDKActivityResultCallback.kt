package com.zoho.zohopulse.commonUtils.sdk

import android.content.Intent

/**
 * Callback interface for SDK activity results.
 * Host apps should implement this to handle results from SDK activities.
 */
interface SDKActivityResultCallback {
    /**
     * Called when an SDK activity returns a result.
     * 
     * @param resultCode The result code (e.g., Activity.RESULT_OK or Activity.RESULT_CANCELED)
     * @param data The result data, if any
     */
    fun onActivityResult(resultCode: Int, data: Intent?)
}
