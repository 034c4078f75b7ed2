/*
 * Forwards the best comment's reactions to the view model, passing null when the stream or best
 * comment is absent.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyBestLikeReactionList(streamData: SingleStreamParser) {
    updateBestLikeReactionList(streamData.singleStream.stream?.bestComment?.reactions)
}
