/*
 * Records each Boolean emitted for the back button in isBackButtonClicked on the dashboard state;
 * all other fields carry over unchanged.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.coroutines.flow.FlowCollector

internal class BackButtonClickedCollector(private val viewModel:DashBoardViewModel): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState {
            this.copy(
                isBackButtonClicked = value,
                )
        }
    }

}
