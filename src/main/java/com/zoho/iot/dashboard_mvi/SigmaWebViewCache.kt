/*
 * Keeps one WebView per widget id in a single shared map; removing or clearing entries also
 * destroys their WebViews, so callers must not reuse them afterward.
 */
package com.zoho.iot.dashboard_mvi

import android.webkit.WebView

object SigmaWebViewCache {
	private val cache = mutableMapOf<String, WebView>()

	fun get(widgetId: String): WebView? = cache[widgetId]

	fun put(widgetId: String, webView: WebView) {
		cache[widgetId] = webView
	}

	fun contains(widgetId: String) = cache.containsKey(widgetId)

	/**
	 * An id with no cached WebView is ignored.
	 */
	fun remove(widgetId: String) {
		cache.remove(widgetId)?.destroy()
	}

	fun clear() {
		cache.values.forEach { it.destroy() }
		cache.clear()
	}
}
