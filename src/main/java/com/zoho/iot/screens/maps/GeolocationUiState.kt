/*
 * Models geolocation loading outcomes as a sealed class, so an exhaustive when must handle every
 * case.
 */
package com.zoho.iot.screens.maps

import androidx.compose.runtime.MutableState

sealed class GeolocationUiState {
    data object Idle : GeolocationUiState()
    data object Loading : GeolocationUiState()
    data object Error : GeolocationUiState()
    /**
     * Both not-configured states default to the same message text.
     */
    data class FieldNotConfigured(val message : String = "No location value configured.") : GeolocationUiState()
    data class DatapointNotConfigured(val message : String = "No location value configured.") : GeolocationUiState()
    /**
     * Compose MutableState fields let readers recompose when values change in place.
     */
    data class MapGeoLocation(val address: MutableState<String>, val last_updated_time: MutableState<String>, val lat: MutableState<Double>, val long: MutableState<Double>, val alt: MutableState<Double>
    ): GeolocationUiState()
}
