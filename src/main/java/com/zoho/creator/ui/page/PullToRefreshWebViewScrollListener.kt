package com.zoho.creator.ui.page

import com.zoho.creator.ui.page.interfaces.HtmlSnippetPullToRefreshActionHelper
import com.zoho.creator.zml.android.util.CustomWebView

/**
 * Lets the parent page pull to refresh only while the snippet's WebView is scrolled to its top.
 */
class PullToRefreshWebViewScrollListener(private val helper: HtmlSnippetPullToRefreshActionHelper) :
    CustomWebView.WebViewScrollListener {
    override fun onScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        helper.setPullToRefreshEnabled(scrollY == 0)
    }
}
