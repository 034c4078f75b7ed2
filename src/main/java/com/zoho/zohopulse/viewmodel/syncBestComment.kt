/*
 * Hands the parsed stream's best comment to the view model, or null when there is none.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncBestComment(model: StreamViewModel, parser: SingleStreamParser) {
    val bestComment = parser.singleStream.stream?.bestComment
    model.updateBestComment(bestComment)
}
