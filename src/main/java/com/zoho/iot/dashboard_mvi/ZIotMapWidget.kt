/*
 * Holds what a map widget shows: identity, settings, entities, markers, location preference and
 * geofence state, and serves as the payload a Success load state carries.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.MyMarkerItem

data class ZIotMapWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLive: Boolean,
    val entities: MutableState<MapEntityUIState>,
    val myMarkers: MutableState<List<MyMarkerItem>>,
    val associatedLocationPreference:LocationPreference,
    val isShow: Boolean,
    val haveGeofence: Boolean,
    val geofenceUiState: GeofenceUiState
) : ZIotMapDataWidget
