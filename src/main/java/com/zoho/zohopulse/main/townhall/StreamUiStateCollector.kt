/*
 * Turns each emitted screen state into the detail layout's loading flag.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.viewmodel.StreamScreenUIState

import kotlinx.coroutines.flow.FlowCollector

class StreamUiStateCollector(private val activity: TownhallQuestionActivity) : FlowCollector<StreamScreenUIState> {
    override suspend fun emit(value: StreamScreenUIState) {
        // Only the Loading state yields true, and any other state clears the flag.
        val isLoading = value is StreamScreenUIState.Loading
        activity.townhallQuestionDetailLayoutBinding.isLoading = isLoading
    }
}
