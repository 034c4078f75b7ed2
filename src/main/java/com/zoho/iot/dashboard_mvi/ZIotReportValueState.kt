/*
 * Tracks a report value's load: idle, loading, or finished with text data or an error message.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotReportValueState {
    data object Idle : ZIotReportValueState()
    data object Loading : ZIotReportValueState()
    data class Success(val data: String) : ZIotReportValueState()
    data class Error(val error: String) : ZIotReportValueState()
}
