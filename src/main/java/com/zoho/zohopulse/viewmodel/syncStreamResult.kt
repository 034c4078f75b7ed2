/*
 * Hands the view model a success result wrapping the given stream.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

suspend fun syncStreamResult(model: StreamViewModel, stream: ConnectSingleStreamModel) {
    model.updateStreamResult(StreamApiResult.Success(stream))
}
