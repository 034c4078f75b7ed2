/*
 * Publishes an Error result to the view model, with a null first argument and the generic
 * something-went-wrong string.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.R

internal suspend fun callStreamOnFailureUpdateResult(it: StreamViewModel) {
    it.updateStreamResult(StreamApiResult.Error(null, R.string.something_went_wrong))
}
