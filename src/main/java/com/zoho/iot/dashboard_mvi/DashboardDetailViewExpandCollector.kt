/*
 * Stores each emitted Boolean as isDashboardDateilViewExpand on the dashboard state, so the latest
 * emission wins and every other field is kept.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.coroutines.flow.FlowCollector

internal class DashboardDetailViewExpandCollector(private val viewModel:DashBoardViewModel): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState {
            this.copy(
                isDashboardDateilViewExpand = value,
                )
        }
    }

}
