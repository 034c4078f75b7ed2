/*
 * Snippet element variant wrapping a jsoup element with an optional style string.
 */
package com.zoho.creator.ui.page.model

import org.jsoup.nodes.Element

class InlineElementData(val element: Element,val styleString:String?) : SnippetElementData() {
}
