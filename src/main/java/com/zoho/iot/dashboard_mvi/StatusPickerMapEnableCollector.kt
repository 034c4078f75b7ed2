/*
 * Sets isStatusPickerMapEnable on the dashboard state to each Boolean the flow emits, keeping all
 * remaining fields of the state unchanged.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.coroutines.flow.FlowCollector

internal class StatusPickerMapEnableCollector(private val viewModel:DashBoardViewModel): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState {
            this.copy(
                isStatusPickerMapEnable = value,
                )
        }
    }

}
