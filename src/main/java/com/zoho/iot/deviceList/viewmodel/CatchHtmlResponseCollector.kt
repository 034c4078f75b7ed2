/*
 * Logs each emitted event and, unless a full app refresh is in progress, sets the UI state flag
 * for a failed HTML formation response.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.FlowCollector

internal class CatchHtmlResponseCollector(private val viewModel: MainViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Log.e("catchHtmlResponseEventController", "--- catchHtmlResponseEventController trigger")
        if (!viewModel.uiState.value.isFullAppRefresh)
            viewModel.setState { copy(isCatchHtmlFormationFailedResponse = true) }
    }
}
