/*
 * Sends the stream's locked flag to the view model; missing data counts as unlocked.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncStreamLock(model: StreamViewModel, parser: SingleStreamParser) {
    val locked = parser.singleStream.stream?.isLocked ?: false
    model.updateStreamLock(locked)
}
