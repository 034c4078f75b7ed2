/*
 * Pushes the parsed comment count to the view model, using 0 when the stream or its count is null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyCommentCount(streamData: SingleStreamParser) {
    updateCommentCount(streamData.singleStream.stream?.commentCount ?: 0)
}
