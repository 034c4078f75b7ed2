package com.zoho.accounts.zohoaccounts

import android.content.Context

/**
 * Reports an exception the SDK caught and went on from: logged with its stack trace, and passed
 * to the app's log callback when one is set.
 */
object LogUtil {

    var logCallback: ((Throwable) -> Unit)? = null

    @JvmStatic
    @JvmOverloads
    fun sendLogs(throwable: Throwable?, context: Context? = null) {
        if (throwable == null) return
        Log.e(android.util.Log.getStackTraceString(throwable))
        logCallback?.invoke(throwable)
    }
}
