/*
 * Sends the best comment's like count to the view model, defaulting to 0.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncBestLikeCount(model: StreamViewModel, parser: SingleStreamParser) {
    val count = parser.singleStream.stream?.bestComment?.likeCount ?: 0
    model.updateBestLikeCount(count)
}
