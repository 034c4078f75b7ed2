package com.zoho.iot.dashboard_mvi.customviewgroups

/**
 * Sealed class representing the load states of custom view groups.
 */
sealed class DashboardCvGroupLoadState {
    data object Idle : DashboardCvGroupLoadState()
    data object Loading : DashboardCvGroupLoadState()
    /**
     * The payload is untyped and may be null, so callers must cast and null-check it.
     */
    data class Success(val data: Any? = null) : DashboardCvGroupLoadState()
    data class Error(val error: String) : DashboardCvGroupLoadState()
}
