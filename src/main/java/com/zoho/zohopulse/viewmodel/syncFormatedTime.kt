/*
 * Sends the stream's formatted time to the view model, blank when missing.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncFormatedTime(model: StreamViewModel, parser: SingleStreamParser) {
    val time = parser.singleStream.stream?.formatedTime ?: ""
    model.updateFormatedTime(time)
}
