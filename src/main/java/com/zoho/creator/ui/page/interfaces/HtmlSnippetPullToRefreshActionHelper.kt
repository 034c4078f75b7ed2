/*
 * Declares the callbacks a host gives HTML snippets to control and report pull-to-refresh.
 */
package com.zoho.creator.ui.page.interfaces

import com.zoho.creator.zml.android.model.PageSnippet

interface HtmlSnippetPullToRefreshActionHelper {

    fun setPullToRefreshEnabled(isEnabled:Boolean)

    fun isHtmlSnippetRefreshAllowed(htmlSnippet: PageSnippet):Boolean

    fun onPullToRefreshActionCompleted()

}
