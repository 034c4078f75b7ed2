/*
 * Writes each Int emitted by a flow into dashboardIdColFlow of the dashboard state, overwriting
 * the earlier value.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.coroutines.flow.FlowCollector

internal class DashboardIdColCollector(private val viewModel:DashBoardViewModel): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.setState {
            this.copy(
                dashboardIdColFlow = value,
            )
        }
    }

}
