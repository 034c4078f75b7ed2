/*
 * Sets the stream screen's UI state back to Idle once a stream response arrives.
 */
package com.zoho.zohopulse.viewmodel

internal suspend fun callStreamOnResponseUpdateState(it: StreamViewModel) {
    it.updateStreamUiState(StreamScreenUIState.Idle)
}
