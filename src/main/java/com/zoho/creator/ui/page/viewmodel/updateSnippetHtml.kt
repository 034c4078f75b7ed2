/*
 * Gets the snippet's HTML content, then parses it as raw HTML instead of sanitized HTML.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.zml.android.model.PageSnippet

internal suspend fun HTMLPageViewModel.updateSnippetHtml(snippetData: PageSnippet) {
    val htmlContent = getSnippetHtmlContent(snippetData)
    parseRawHtmlData(htmlContent)
}
