/*
 * Object that WebView JavaScript can call through returnResultToCallback, which passes the value
 * on to the listener.
 */
package com.zoho.creator.ui.base

import android.webkit.JavascriptInterface

class JsEvaluatorInterface(private val jsEvaluationListener: JsEvaluationListener) {

    @JavascriptInterface
    fun returnResultToCallback(value: String?) {
        jsEvaluationListener.onJsEvaluationFinished(value)
    }
}
