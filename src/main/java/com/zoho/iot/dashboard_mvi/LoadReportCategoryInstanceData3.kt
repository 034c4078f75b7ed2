/*
 * Launches a coroutine that requests page 1, with 50 per page, of instance data for the selected
 * module and instance.
 */
package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun DashBoardViewModel.loadReportCategoryInstanceData3() {
    viewModelScope.launch {
        getInstanceDataResponse(
            selectedModuleName, page = 1, perPage = 50, modelId = selectedInstanceId
        )
    }
}
