/*
 * Forwards the best comment's reaction type to the view model, passing null when the stream or
 * best comment is absent.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyBestReactionType(streamData: SingleStreamParser) {
    updateBestReactionType(streamData.singleStream.stream?.bestComment?.reactionType)
}
