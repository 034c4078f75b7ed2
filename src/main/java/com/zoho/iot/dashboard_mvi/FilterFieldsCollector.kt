/*
 * Puts each emitted filter field state into filterFields of the dashboard state, unlike the alarm
 * collector, which writes the same type to alarmFilterFieldState.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.filter.FilterFieldState

import kotlinx.coroutines.flow.FlowCollector

internal class FilterFieldsCollector(private val viewModel:DashBoardViewModel): FlowCollector<FilterFieldState> {
    override suspend fun emit(value: FilterFieldState) {

        viewModel.setState {
            this.copy(
                filterFields= value
            )
        }
    }

}
