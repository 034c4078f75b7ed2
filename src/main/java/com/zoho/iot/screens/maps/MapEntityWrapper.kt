/*
 * Bundles one map entry's custom data, business card, location history, geolocation and location
 * preference with its record id, expanded flag, associated marker id and overlap flag, which
 * defaults to false.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.dashboard_mvi.LocationPreference

data class MapEntityWrapper(
    val mapEntityCustomData: MapEntityCustomDataClass,
    val businessCardData: BusinessCardData,
    val locationHistoryUiState: LocationHistoryUiState,
    val recordId: String,
    val expanded: Boolean,
    val associateMarkerId: String,
    val entity: MapEntityMeta,
    val locationPreference: LocationPreference,
    val geoLocation : GeolocationUiState,
    val isOverlap: Boolean = false
)
