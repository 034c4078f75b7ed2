/*
 * Passes whether the must-read option can show, treating a missing stream or flag as false.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyShowMustRead(streamData: SingleStreamParser) {
    updateShowMustRead(streamData.singleStream.stream?.canShowMustRead ?: false)
}
