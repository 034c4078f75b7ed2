/*
 * Recenters the map camera on the given marker, suspending the calling coroutine until the
 * animation completes.
 */
package com.zoho.iot.screens.maps.views

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.screens.maps.MyMarkerItem

internal suspend fun animateCameraToSelectedMarker(
    cameraPositionState: CameraPositionState,
    marker: MyMarkerItem
) {
    // Zoom, tilt and bearing are left as they are, and the library's default duration applies
    // because none is passed.
    cameraPositionState.animate(
        update = CameraUpdateFactory.newLatLng(
            LatLng(
                marker.lat,
                marker.long
            )
        )
    )
}
