/*
 * Sealed base of HtmlElementData and InlineElementData, so when-expressions can cover its
 * subclasses exhaustively.
 */
package com.zoho.creator.ui.page.model

sealed class SnippetElementData {
}
