/*
 * Gets the page's raw HTML, either from the view model's snippet or by fetching the component's
 * ZCHtmlView, and passes it to parseRawHtmlData.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil

@Suppress("DEPRECATION")
internal class FetchHtmlPageAction(
    private val viewModel: HTMLPageViewModel
) {

    suspend fun run() {
        // If the page is a snippet but htmlSnippet is null, rawHTML is null and parsing is
        // skipped.
        val rawHTML = if (viewModel.isHtmlSnippet()) {
            viewModel.htmlSnippet?.let { viewModel.getSnippetHtmlContent(it) }
        } else {
            val htmlView: ZCHtmlView = ZOHOCreatorPageUtil.getHtmlView(viewModel.zcComponent)
            viewModel.zcHtmlView = htmlView
            htmlView.htmlContent
        }

        if (rawHTML != null) {
            viewModel.parseRawHtmlData(rawHTML)
        }
    }
}
