/*
 * Pushes the parsed private comment count to the view model, using 0 when the stream or its count
 * is null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyPrivateCommentCount(streamData: SingleStreamParser) {
    updatePrivateCommentCount(streamData.singleStream.stream?.privateCommentCount ?: 0)
}
