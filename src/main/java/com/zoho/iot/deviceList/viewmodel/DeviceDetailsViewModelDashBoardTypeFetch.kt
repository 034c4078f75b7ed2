/*
 * Runs the same dashboard fetch as the flag-based version, but derives the overview kind from a
 * selected label string, then stores the response in the model's dashboard state.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.deviceList.contracts.RecordDetailContract
import kotlinx.coroutines.CoroutineScope

internal class DeviceDetailsViewModelDashBoardTypeFetch(
    private val model: DeviceDetailsViewModel,
    private val dashBoardSelectedType: String,
    private val dashboardId: String
) {
    suspend operator fun invoke(scope: CoroutineScope){
        // Only the exact, case-sensitive label "Instance Dashboard" selects "instance_overview".
        // Any other label falls back to "template_overview". The UI state must be a
        // RecordDetailUiState for the casts to succeed.
        val response = model.deviceRepository.getDashBoard(
            (model.uiState.value as RecordDetailContract.RecordDetailUiState).module.api_name, (model.uiState.value as RecordDetailContract.RecordDetailUiState).recordId,
            dashboardId, model.modelId, if(dashBoardSelectedType == "Instance Dashboard") {
                "instance_overview"
            }else {
                "template_overview"
            })
        model.setDashBoardResponseState(response)
    }

}
