/*
 * Hands WebView loads for URLs that begin with the Creator server or export server prefix to
 * ZCBaseUtil's interception method. Every other URL falls back to the default WebViewClient
 * behaviour.
 */
package com.zoho.creator.ui.form

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zoho.creator.ui.base.ZCBaseUtil

class CreatorDomainWebViewClient2 : WebViewClient() {

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
            return ZCBaseUtil.shouldInterceptRequestMethod(view, url)
        }
        return super.shouldInterceptRequest(view, url)
    }
}
