/*
 * Ties a WebView to a lifecycle: when the owner is destroyed, the WebView is destroyed and this
 * observer unregisters itself.
 */
package com.zoho.creator.zml.android.ui

import android.webkit.WebView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class WebviewLifecycleObserver(private val webView: WebView) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(source: LifecycleOwner) {
        webView.destroy()
        source.lifecycle.removeObserver(this)
    }
}
