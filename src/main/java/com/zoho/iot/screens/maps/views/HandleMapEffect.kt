/*
 * Applies one map effect: both zoom effects animate the camera over 800 ms to the effect's point
 * at zoom 15, suspending until the move ends, and the unknown-location effect sets the dialog
 * flag.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.screens.maps.MapContract

internal suspend fun handleMapEffect(effect: MapContract.Effect, cameraPositionState: CameraPositionState, showLocationErrorDialog: MutableState<Boolean>) {
    when (effect) {
        is MapContract.Effect.ZoomMapIn -> {
            // A null lat or long throws here, because both are force-unwrapped.
            val current = LatLng(effect.geolocation.lat!!.value, effect.geolocation.long!!.value)
            val update = CameraUpdateFactory.newLatLngZoom(current, 15f)
            cameraPositionState.animate(update, 800)
        }

        MapContract.Effect.ShowLocationUnknownDialog -> {
            showLocationErrorDialog.value = true
        }

        is MapContract.Effect.ZoomOutAndIn -> {
            // Same camera move as ZoomMapIn.
            val current = LatLng(effect.geolocation.lat!!.value, effect.geolocation.long!!.value)
            val update = CameraUpdateFactory.newLatLngZoom(current, 15f)
            cameraPositionState.animate(update, 800)
        }
    }
}
