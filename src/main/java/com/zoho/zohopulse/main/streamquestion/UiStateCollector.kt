/*
 * Maps each screen UI state to the detail binding's loading flag: Loading sets it, while Idle and
 * Refreshing clear it.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.viewmodel.StreamScreenUIState

import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(
    private val activity: StreamQuestionActivity
) : FlowCollector<StreamScreenUIState> {
    override suspend fun emit(state: StreamScreenUIState) {
        when (state) {
            StreamScreenUIState.Loading -> activity.streamQuestionDetailLayoutBinding.isLoading = true
            StreamScreenUIState.Idle -> activity.streamQuestionDetailLayoutBinding.isLoading = false
            // Refreshing also clears isLoading, and any other state leaves the flag as it was.
            StreamScreenUIState.Refreshing -> activity.streamQuestionDetailLayoutBinding.isLoading = false
            else -> {}
        }
    }
}
