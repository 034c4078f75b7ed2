/*
 * Snippet element variant carrying raw HTML text as a string.
 */
package com.zoho.creator.ui.page.model

class HtmlElementData(val htmlData: String) : SnippetElementData() {
}
