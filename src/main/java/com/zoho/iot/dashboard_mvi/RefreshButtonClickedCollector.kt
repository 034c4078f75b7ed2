/*
 * Feeds each Boolean from a flow into isRefreshButtonClicked on the dashboard state, replacing
 * whatever value the previous emission left.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshButtonClickedCollector(private val viewModel:DashBoardViewModel): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState {
            this.copy(
                isRefreshButtonClicked = value,
            )
        }
    }

}
