package com.zoho.creator.ui.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCCustomWebViewClient
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView

/**
 * Client of a page's WebViews. It marks a CustomWebView as loaded when its first page finishes,
 * and, when interception is on, keeps only Creator urls inside the WebView: others are handed to
 * the system.
 */
class CustomWebViewClient(
    private val allowOnlyCreatorUrlLoadInWebView: Boolean,
    private val multiWindowHelper: CustomWebChromeClient.MultiWindowHelper?,
    zcApp: ZCApplication?,
    private val shouldInterceptUrlLoading: Boolean
) : ZCCustomWebViewClient(zcApp) {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (view is CustomWebView) {
            view.isInitialLoadingFinished = true
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (!shouldInterceptUrlLoading) {
            return false
        }
        val url = request.url.toString()
        if (allowOnlyCreatorUrlLoadInWebView && !ZOHOCreator.isSameAuthorizedDomainUrl(url)) {
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
            }
            return true
        }
        return false
    }
}
