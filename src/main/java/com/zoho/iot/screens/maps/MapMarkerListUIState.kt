/*
 * Models the marker list as exactly one of five states: idle, loading, empty, an error carrying
 * code, message and title, or loaded marker metadata.
 */
package com.zoho.iot.screens.maps

sealed interface MapMarkerListUIState {
    data object Idle : MapMarkerListUIState
    data object Loading : MapMarkerListUIState
    data object Empty : MapMarkerListUIState
    data class Error(val code: Int, val error: String, val title: String) : MapMarkerListUIState
    data class MarkerStateMeta(val markerMeta: IMarkerMeta) : MapMarkerListUIState
}
