package com.zoho.iot.screens.maps

/**
 * Represents geofence loading states: idle, loading, empty, a parsed list of shapes, or an error
 * with a code and a message.
 */
sealed interface GeofenceUiState {
    data object Idle : GeofenceUiState
    data object Loading : GeofenceUiState
    data object Empty : GeofenceUiState
    data class Geofence(val geofences: List<com.zoho.iot.screens.maps.Geofence>) : GeofenceUiState
    data class Error(val code: Int, val error: String) : GeofenceUiState
}
