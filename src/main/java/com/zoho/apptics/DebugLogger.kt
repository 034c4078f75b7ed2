package com.zoho.apptics

import android.util.Log

/**
 * Log output of the Apptics SDK; printed only while [enabled] (the "show logs" setting) is on.
 */
object DebugLogger {

    private const val TAG = "Apptics"

    var enabled: Boolean = true

    fun debug(message: String) {
        if (enabled) Log.d(TAG, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        if (enabled) Log.e(TAG, message, throwable)
    }
}
