/*
 * The states a timeline's value passes through: loading, parsed data, error message, or idle.
 */
package com.zoho.iot.dashboard_mvi

sealed class TimeLineValueState {
    data object Loading : TimeLineValueState()

    data class Success(val data: TimeLineResponseData) : TimeLineValueState()

    data class Error(val error: String) : TimeLineValueState()
    data object Idle: TimeLineValueState()
}
