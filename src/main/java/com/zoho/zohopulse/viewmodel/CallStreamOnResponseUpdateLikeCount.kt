/*
 * Passes the like count of a fetched single stream to the view model; null is passed when the
 * stream is null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun callStreamOnResponseUpdateLikeCount(it: StreamViewModel, streamData: SingleStreamParser) {
    it.updateLikeCount(streamData.singleStream.stream?.likeCount)
}
