/*
 * Marks the stream bookmarked only when the parsed flag is true; a null stream or flag counts as
 * false.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyBookmarkState(streamData: SingleStreamParser) {
    updateBookmarkState(streamData.singleStream.stream?.isBookmarked == true)
}
