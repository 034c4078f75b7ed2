/*
 * Shows a full-screen Google map with the caller's current-location marker, and two full-width
 * buttons over its bottom edge. The picked center lives in a remembered state seeded from the
 * camera target. That state is handed to updateMapCenter each time the camera's isMoving flag
 * flips. The Done button sends whatever value the state holds when it is tapped. The marker's
 * position is owned by the caller through mCurrentLocationMarkerState.
 */
package com.zoho.creator.ui.form.address

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.zoho.creator.ui.form.R

/**
 * The map of the adjust-location screen: the point under the map's center is the picked location
 * (sent with onLocation); onPermission asks for the device's current location, shown by the marker.
 */
@Composable
fun MapScreen(
    cameraPositionState: CameraPositionState,
    onPermission: () -> Unit,
    mCurrentLocationMarkerState: MarkerState,
    onLocation: (LatLng) -> Unit,
) {
    // Seeded once, at first composition, from the camera target; remember keeps the same holder
    // across recompositions.
    val center = remember { mutableStateOf(cameraPositionState.position.target) }
    // Keyed on isMoving, so the effect is relaunched when a camera move starts and again when it
    // settles, and updateMapCenter runs on both edges.
    LaunchedEffect(cameraPositionState.isMoving) {
        updateMapCenter(cameraPositionState, center)
    }
    // The Column is declared after the map in the Box, so the buttons are drawn on top of it.
    Box(modifier = Modifier.fillMaxSize()) {
        GoogleMap(modifier = Modifier.fillMaxSize(), cameraPositionState = cameraPositionState) {
            Marker(state = mCurrentLocationMarkerState)
        }
        Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp)) {
            Button(onClick = onPermission, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.map_label_use_current_location))
            }
            // center.value is read at click time rather than at composition, so the latest value
            // written into the holder is sent.
            Button(onClick = { onLocation(center.value) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.ui_label_done))
            }
        }
    }
}
