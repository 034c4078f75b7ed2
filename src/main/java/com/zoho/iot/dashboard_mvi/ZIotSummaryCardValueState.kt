/*
 * Models a summary card's load state: idle, loading, success carrying the response, or an error
 * message.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotSummaryCardValueState {
    data class Success(val data: SummaryResponseModel) : ZIotSummaryCardValueState()
    data class Error(val error: String) : ZIotSummaryCardValueState()
    data object Idle : ZIotSummaryCardValueState()
    data object Loading : ZIotSummaryCardValueState()
}
