/*
 * Stores each date and time picker UI state emitted by a flow as timePickerState in the dashboard
 * state, so a later emission replaces the earlier value whole.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.filter.data.local.DateAndTimePickerUiState

import kotlinx.coroutines.flow.FlowCollector

internal class TimePickerStateCollector(private val viewModel:DashBoardViewModel): FlowCollector<DateAndTimePickerUiState> {
    override suspend fun emit(value: DateAndTimePickerUiState) {
        viewModel.setState {
            this.copy(
                timePickerState = value,
            )
        }
    }

}
