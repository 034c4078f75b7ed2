/*
 * Parses sanitized HTML, treating a null result as an empty string.
 */
package com.zoho.creator.ui.page.viewmodel

internal suspend fun HTMLPageViewModel.parseSanitizedHtml(sanitizedHtml: String?) {
    parseHtmlData(sanitizedHtml ?: "")
}
