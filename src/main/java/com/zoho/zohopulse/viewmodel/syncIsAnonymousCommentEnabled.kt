/*
 * Tells the view model whether anonymous comments are allowed; a missing value means not allowed.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncIsAnonymousCommentEnabled(model: StreamViewModel, parser: SingleStreamParser) {
    val enabled = parser.singleStream.stream?.canAnonymousComment ?: false
    model.updateIsAnonymousCommentEnabled(enabled)
}
