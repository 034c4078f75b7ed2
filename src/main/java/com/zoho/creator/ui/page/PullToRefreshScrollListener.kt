package com.zoho.creator.ui.page

import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.ui.page.interfaces.HtmlSnippetPullToRefreshActionHelper

/**
 * Lets the parent page pull to refresh only while the snippet's scroll view is at its top.
 */
class PullToRefreshScrollListener(
    private val helper: HtmlSnippetPullToRefreshActionHelper,
    private val fragment: HTMLPageFragment
) : CustomNestedScrollView.OnScrollListener {
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        helper.setPullToRefreshEnabled(fragment.scrollView.scrollY == 0)
    }
}
