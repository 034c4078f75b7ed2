/*
 * Resets the stream screen's UI state to Idle through the view model.
 */
package com.zoho.zohopulse.viewmodel

internal suspend fun StreamViewModel.applyIdleUiState() {
    updateStreamUiState(StreamScreenUIState.Idle)
}
