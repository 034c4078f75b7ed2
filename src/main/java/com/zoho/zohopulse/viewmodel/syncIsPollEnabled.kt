/*
 * Sends poll availability by inverting the disabled flag, so missing data means polls are enabled.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

suspend fun syncIsPollEnabled(model: StreamViewModel, parser: SingleStreamParser) {
    val enabled = !(parser.singleStream.stream?.isPollDisabled ?: false)
    model.updateIsPollEnabled(enabled)
}
