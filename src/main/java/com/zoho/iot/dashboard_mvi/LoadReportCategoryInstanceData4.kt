package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Requests the first page of instance data for the selected module and instance in the
 * report-category path. Mirrors [loadReportCategoryInstanceData3] exactly.
 */
fun DashBoardViewModel.loadReportCategoryInstanceData4() {
    // Runs in viewModelScope, so the request is cancelled when the view model is cleared. It
    // always asks for page 1 with 50 items and never a later page.
    viewModelScope.launch {
        getInstanceDataResponse(
            selectedModuleName, page = 1, perPage = 50, modelId = selectedInstanceId
        )
    }
}
