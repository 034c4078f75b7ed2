/*
 * Runs sanitized HTML parsing on the Default dispatcher, suspending the caller until parsing
 * completes.
 */
package com.zoho.creator.ui.page.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HTMLPageViewModel.parseSanitizedHtmlInBackground(sanitizedHtml: String?) {
    withContext(Dispatchers.Default) {
        parseSanitizedHtml(sanitizedHtml)
    }
}
