/*
 * Copies each alarm filter field state emitted by a flow into alarmFilterFieldState of the
 * dashboard view model's state, leaving other fields unchanged.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.filter.FilterFieldState

import kotlinx.coroutines.flow.FlowCollector

internal class AlarmFilterFieldsCollector(private val viewModel:DashBoardViewModel): FlowCollector<FilterFieldState> {
    override suspend fun emit(value: FilterFieldState) {
        viewModel.setState {
            this.copy(
                alarmFilterFieldState = value,
            )
        }
    }
}
