/*
 * When invoked, passes the wrapped entity's own map location to locateRecordInMap, if the entity
 * has one.
 */
package com.zoho.iot.screens.maps.views

import com.zoho.iot.screens.maps.Geolocation
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.MapEntityWrapper

private class MapEntityLocateAction(
    private val anEntity: MapEntityWrapper,
    private val locateRecordInMap: (GeolocationUiState.MapGeoLocation) -> Unit
) : (Geolocation) -> Unit {
    override fun invoke(it: Geolocation) {
        // The Geolocation argument is ignored, and an entity whose geoLocation is any other state
        // produces no call.
        if (anEntity.geoLocation is GeolocationUiState.MapGeoLocation) {
            locateRecordInMap(anEntity.geoLocation as GeolocationUiState.MapGeoLocation)
        }
    }
}
