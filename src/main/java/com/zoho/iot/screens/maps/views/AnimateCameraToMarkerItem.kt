/*
 * Animates the map camera to center on a marker item's coordinates, keeping the current zoom and
 * using the default animation duration.
 */
package com.zoho.iot.screens.maps.views

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.screens.maps.MyMarkerItem

internal suspend fun animateCameraToMarkerItem(
    cameraPositionState: CameraPositionState,
    markerData: MyMarkerItem
) {
    // The marker's lat and long fields become the latitude and longitude of the new camera target.
    cameraPositionState.animate(
        update = CameraUpdateFactory.newLatLng(
            LatLng(
                markerData.lat,
                markerData.long
            )
        )
    )
}
