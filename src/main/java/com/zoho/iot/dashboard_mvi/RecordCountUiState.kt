/*
 * Lists the states a record count can be in: idle, loading, a successful count, an error message,
 * or no network.
 */
package com.zoho.iot.dashboard_mvi

sealed class RecordCountUiState {
    data object Idle : RecordCountUiState()
    data object Loading : RecordCountUiState()
    data class Success(val count: Int) : RecordCountUiState()
    data class Error(val message: String) : RecordCountUiState()
    data object NoNetWork:RecordCountUiState()
}
