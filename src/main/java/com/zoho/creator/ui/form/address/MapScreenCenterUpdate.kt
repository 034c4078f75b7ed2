package com.zoho.creator.ui.form.address

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

/**
 * While the camera is moving the stored center is left unchanged, so it never reflects an
 * in-flight position.
 */
suspend fun updateMapCenter(
    cameraPositionState: CameraPositionState,
    center: MutableState<LatLng>,
) {
    // Take the camera target as the new center once the camera has stopped moving
    if (!cameraPositionState.isMoving) {
        center.value = cameraPositionState.position.target
    }
}
