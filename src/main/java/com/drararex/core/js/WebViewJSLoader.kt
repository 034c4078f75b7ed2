/*
 * Runs JavaScript inside a hidden, transparent WebView that is also its own WebViewClient. init
 * loads the first file of the list, and onPageFinished then marks the loader ready and runs the
 * stored completion callback. executeJSFunction builds a call expression from a name and
 * arguments, evaluates it, and passes any string result to the callback.
 */
package com.drararex.core.js

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewJSLoader(context: Context) : WebViewClient(), JSLoader {

    private val webView: WebView = WebView(context)
    private var isDataSupplierReady: Boolean = false
    private var onInitCompletedCallBack: (() -> Unit)? = null

    init {
        webView.visibility = View.GONE
        webView.setInitialScale(1)
        WebView.setWebContentsDebuggingEnabled(false)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = false
        webView.settings.setSupportMultipleWindows(true)

        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = this
    }

    override fun init(filesToLoad: ArrayList<String>, onInitCompleted: (() -> Unit)?) {
        // An empty list returns before the callback is stored, so this call loads nothing and
        // triggers no onPageFinished.
        if (filesToLoad.isEmpty()) return
        onInitCompletedCallBack = onInitCompleted
        webView.loadUrl(filesToLoad[0])
    }

    override fun executeJSFunction(jsMethodName: String, data: Array<out Any?>, callBack: ValueCallBack<Any>?) {
        // Arguments are joined by their toString text without quoting, so string arguments must
        // already be JS literals; for example, name f with data [1, 2] gives f(1,2).
        var js = "$jsMethodName("
        var separation = ""
        data.forEach {
            js += separation + it
            separation = ","
        }
        js += ")"
        // With no callback, null is passed and the script result is ignored.
        val valueCallback = if (callBack == null) null else ValueCallback<String> {
            callBack.onReceiveValue(it!!)
        }
        webView.evaluateJavascript(js, valueCallback)
    }

    override fun close() {
        webView.clearHistory()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        isDataSupplierReady = true
        onInitCompletedCallBack?.invoke()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        Log.e("shapeGenerator", "web view threw error")
    }

    override val isReady: Boolean
        get() = isDataSupplierReady
}
