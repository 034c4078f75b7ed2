/*
 * Closed set of UI states where only PolygonMeta carries data: its list of HistoryMarkerMeta
 * points.
 */
package com.zoho.iot.screens.maps

sealed interface PolygonUiState{
    data object Idle : PolygonUiState
    data object Loading : PolygonUiState
    data class PolygonMeta(val points:List<HistoryMarkerMeta>): PolygonUiState
    data object Empty : PolygonUiState
}
