/*
 * Centers the map camera on a marker's position with an animation, suspending the caller until the
 * move ends.
 */
package com.zoho.iot.screens.maps.views

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.screens.maps.MyMarkerItem

internal suspend fun animateCameraToMarker(
    cameraPositionState: CameraPositionState,
    markerData: MyMarkerItem
) {
    // No duration is passed, so the library's default applies; zoom, tilt and bearing stay
    // unchanged.
    cameraPositionState.animate(
        update = CameraUpdateFactory.newLatLng(
            LatLng(
                markerData.lat,
                markerData.long
            )
        )
    )
}
