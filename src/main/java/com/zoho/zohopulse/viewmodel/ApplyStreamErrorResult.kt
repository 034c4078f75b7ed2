/*
 * Publishes an error result that carries the parsed reason and the generic something_went_wrong
 * string resource. The reason is null when the parser or its stream is null.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.SingleStreamParser

internal suspend fun StreamViewModel.applyStreamErrorResult(streamData: SingleStreamParser?) {
    updateStreamResult(
        StreamApiResult.Error(
            streamData?.singleStream?.reason,
            R.string.something_went_wrong,
        )
    )
}
