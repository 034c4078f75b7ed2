/*
 * Passes the upvote count of a fetched single stream to the view model; null is passed when the
 * stream is null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun callStreamOnResponseUpdateUpvoteCount(it: StreamViewModel, streamData: SingleStreamParser) {
    it.updateUpvoteCount(streamData.singleStream.stream?.upvoteCount)
}
