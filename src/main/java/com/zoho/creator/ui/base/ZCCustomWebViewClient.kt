/*
 * A WebViewClient that passes requests to the same authorized domain, with the application and
 * caching flag, to a helper that may transform them. All other requests, and any request the
 * helper returns null for, get the default WebViewClient response.
 */
package com.zoho.creator.ui.base

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator

open class ZCCustomWebViewClient(private val zcApplication: ZCApplication?) : WebViewClient() {

    /**
     * Passed to the helper on each intercepted request.
     */
    var useImageCaching = false

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        val zcWebResourceResponse = when {
            ZOHOCreator.isSameAuthorizedDomainUrl(url) -> {
                ZCBaseUtilKt.interceptWebviewUrlandTransformRequest(view, url, zcApplication, useImageCaching)
            }

            else -> {
                null
            }
        }

        return if (zcWebResourceResponse == null) {
            super.shouldInterceptRequest(view, url)
        } else zcWebResourceResponse
    }
}
