/*
 * Forwards the stream's downvote count to the view model; a missing value stays null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncDownvoteCount(model: StreamViewModel, parser: SingleStreamParser) {
    val count = parser.singleStream.stream?.downvoteCount
    model.updateDownvoteCount(count)
}
