/*
 * Gives WebView JavaScript a method it can call and forwards each message to a Kotlin callback,
 * turning null into an empty string.
 */
package com.zoho.creator.ui.base.connection

import android.webkit.JavascriptInterface

internal class OAuthMessageHandlingJSInterface(private val callback: OAuthPostMessageCallback) {

    @JavascriptInterface
    fun onMessageReceived(receivedMessageFromJs: String?) {
        callback.onMessageReceived(receivedMessageFromJs ?: "")
    }

    internal interface OAuthPostMessageCallback {
        fun onMessageReceived(message: String)
    }
}
