/*
 * Closed set of shift-data states, so exhaustive when checks cover Idle, Loading, Success and
 * Error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ShiftDataValueState {
    data object Idle : ShiftDataValueState()
    data object Loading : ShiftDataValueState()
    data class Success(val data: ShiftDataResponse) : ShiftDataValueState()
    data class Error(val error: String) : ShiftDataValueState()
}
