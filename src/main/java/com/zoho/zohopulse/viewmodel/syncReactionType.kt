/*
 * Sends the stream's reaction type to the view model, using likeType when reactionType is null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncReactionType(model: StreamViewModel, parser: SingleStreamParser) {
    val reactionType = parser.singleStream.stream?.reactionType
        ?: parser.singleStream.stream?.likeType

    model.updateReactionType(reactionType)
}
