/*
 * Sets the stream screen's UI state back to Idle after a stream request fails.
 */
package com.zoho.zohopulse.viewmodel

internal suspend fun callStreamOnFailureUpdateState(it: StreamViewModel) {
    it.updateStreamUiState(StreamScreenUIState.Idle)
}
