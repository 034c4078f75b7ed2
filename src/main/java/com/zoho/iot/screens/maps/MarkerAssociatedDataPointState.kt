/*
 * Models marker data-point results as nothing yet, a list of markers, or an error with a message
 * and a code.
 */
package com.zoho.iot.screens.maps

sealed interface MarkerAssociatedDataPointState {
    data object Idle : MarkerAssociatedDataPointState
    data class DataPoints(val myMarkers: List<MyMarkerItem>) : MarkerAssociatedDataPointState
    data class Error(val message: String, val code: Int) : MarkerAssociatedDataPointState
}
