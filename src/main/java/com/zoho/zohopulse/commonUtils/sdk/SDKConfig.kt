/*
 * Holds process-wide mutable settings in a singleton. The error callback can be set directly or
 * through the @JvmStatic pair, which Java callers reach without going through INSTANCE.
 */
package com.zoho.zohopulse.commonUtils.sdk

import kotlin.jvm.JvmStatic

object SDKConfig {

    var isDarkMode: Boolean = false

    var clientTheme: Int = -1

    var dynamicColor: String=""

    var canDownload: Boolean = true

    var apiErrorCallback: SDKApiErrorCallback? = null

    @JvmStatic
    fun getRegisteredApiErrorCallback(): SDKApiErrorCallback? = apiErrorCallback

    @JvmStatic
    fun registerApiErrorCallback(callback: SDKApiErrorCallback?) {
        apiErrorCallback = callback
    }
}
