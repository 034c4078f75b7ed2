/*
 * Fetches a dashboard for the record held in the model's UI state and passes the repository
 * response to the model's dashboard state.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.deviceList.contracts.RecordDetailContract
import kotlinx.coroutines.CoroutineScope

internal class DeviceDetailsViewModelDashBoardFetch(
    private val model: DeviceDetailsViewModel,
    private val isInstance: Boolean,
    private val dashboardId: String
) {
    suspend operator fun invoke( scope: CoroutineScope){
        // The constructor flag picks the overview kind: true asks for "instance_overview", false
        // for "template_overview". uiState must hold a RecordDetailUiState, or the casts throw
        // ClassCastException.
        val response = model.deviceRepository.getDashBoard(
            (model.uiState.value as RecordDetailContract.RecordDetailUiState).module.api_name, (model.uiState.value as RecordDetailContract.RecordDetailUiState).recordId,
            dashboardId, model.modelId, if(isInstance) {
                "instance_overview"
            }else {
                "template_overview"
            })

        model.setDashBoardResponseState(response)
    }

}
