package com.zoho.iot.dashboard_mvi

/**
 * The small state types that DashBoardContract's events and DashBoardState name: the outcome of a
 * command shown by ShowStatus, the location handed to a map widget, the feature and dashboard
 * list items, the collapse state of those lists, the create-dashboard form, the certificate's
 * validity and the kind of module the dashboard belongs to.
 */
sealed class ResponseStatus {
    data object Success : ResponseStatus()
    data class Failure(val message: String) : ResponseStatus()
}

data class LocationData(val latitude: Double, val longitude: Double)

data class DashBoardFeatures(val id: String, val name: String)

data class DashBoardListItem(val id: String, val name: String)

sealed class ToggleCollapseState {
    data object Idle : ToggleCollapseState()
    data object Expanded : ToggleCollapseState()
    data object Collapsed : ToggleCollapseState()
}

/** Name typed for a new dashboard and whether it is being created. */
data class CreateDashboardState(val name: String = "", val isCreating: Boolean = false)

sealed class CertValidityState {
    data object Unknown : CertValidityState()
    data class Days(val days: Int) : CertValidityState()
}

enum class ModuleType { Unknown, Model, Entity }
