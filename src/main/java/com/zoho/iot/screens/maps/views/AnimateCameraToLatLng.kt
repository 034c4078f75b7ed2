/*
 * Animates the map camera over one second to center on the given point, suspending meanwhile.
 */
package com.zoho.iot.screens.maps.views

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

internal suspend fun animateCameraToLatLng(
    cameraPositionState: CameraPositionState,
    latLng: LatLng
) {
    // Only the camera target changes, so zoom, tilt and bearing stay as they were.
    cameraPositionState.animate(
        update = CameraUpdateFactory.newLatLng(latLng),
        durationMs = 1000,
    )
}
