/*
 * Models alarm overview loading as one of four states: idle, loading, success holding response
 * rows, or error holding a message.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotAlarmOverviewValueState {
    data object Idle : ZIotAlarmOverviewValueState()
    data object Loading : ZIotAlarmOverviewValueState()
    data class Success(
        val data: List<AlarmOverviewResponseData>
    ) : ZIotAlarmOverviewValueState()

    data class Error(
        val error: String
    ) : ZIotAlarmOverviewValueState()
}
