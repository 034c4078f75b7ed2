package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.IMarkerMeta
import com.zoho.iot.screens.maps.MarkerAnimateState
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.screens.maps.PolygonUiState

/**
 * Shows a rounded placeholder card for a map with no records. The width is read as dp, not pixels.
 */
@Composable
fun MapNoRecordsItem(
    width: Int,
) {
    // Padding comes before background, so the 40 dp end gap lies outside the rounded surface and
    // is counted inside the width. For example, a width of 360 gives a 320 dp visible card.
    Column(
        modifier = Modifier
            .width(width.dp)
            .padding(end = 40.dp)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(10.dp)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The 20 dp spacer above and the 30 dp spacer below set the card's height around the text.
        // Centered arrangement only matters if the column is given more height than that.
        Spacer(modifier = Modifier.height(20.dp))
        Text("No records found",
            color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displayMedium)
        Spacer(modifier = Modifier.height(30.dp))
    }

}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun PreviewMapNoRecordsItem() {
    // screenWidthDp is already in dp, so it matches the unit MapNoRecordsItem expects.
    val screenWidth = LocalConfiguration.current.screenWidthDp
    MapNoRecordsItem(
        width = screenWidth,
    )
}

@Composable
private fun MapAndroidViewComposable(
    markerUIState: IMarkerMeta,
    showHistoryRoute: Boolean,
    polygonMeta: PolygonUiState,
    markerClick: (String, String) -> Unit,
    cameraPositionState: CameraPositionState,
    currentMarker: List<MyMarkerItem>,
    updateCurrentClusterItems: (List<MyMarkerItem>) -> Unit,
    clusterMarker: List<MyMarkerItem>,
    nonClusteredMarker: List<MyMarkerItem>,
    liveMap: Boolean,
    isDarkMode: Boolean,
    moveMarkerState: MarkerAnimateState,
    updateMovableMarkerState: (MarkerAnimateState) -> Unit,
    geoFenceUiState: GeofenceUiState,
    shouldShowGeofence: Boolean,
    focusGeofence: Boolean,
    moveForward: Boolean,
    moveBackward: Boolean,
    updateForward: (Boolean) -> Unit,
    updateBackward: (Boolean) -> Unit,
    selectedLocationRouteSpeed: String,
    updateFocusGeofence: () -> Unit,
    fromCvSelection: Boolean
) {
    // Stable wrappers, recreated only when the wrapped callback changes
    val memoizedMarkerClick = remember(markerClick) {
        { recordId: String, modelId: String -> markerClick(recordId, modelId) }
    }
    // Each wrapper is keyed on its own callback, so changing one callback does not recreate the
    // others.
    val memoizedUpdateClusterItems = remember(updateCurrentClusterItems) {
        { clusterItems: List<MyMarkerItem> -> updateCurrentClusterItems(clusterItems) }
    }
    val memoizedUpdateMovableMarker = remember(updateMovableMarkerState) {
        { state: MarkerAnimateState -> updateMovableMarkerState(state) }
    }
    val memoizedUpdateForward = remember(updateForward) { { forward: Boolean -> updateForward(forward) } }
    val memoizedUpdateBackward = remember(updateBackward) { { backward: Boolean -> updateBackward(backward) } }
    val memoizedUpdateFocusGeofence = remember(updateFocusGeofence) { { updateFocusGeofence() } }

    // Marker, route, geofence and movement state pass through unchanged. Only the callbacks are
    // swapped for their remembered wrappers.
    MyGoogleMap(
        markerUIState = markerUIState,
        showHistoryRoute = showHistoryRoute,
        polygonMeta = polygonMeta,
        markerClick = memoizedMarkerClick,
        cameraPositionState = cameraPositionState,
        updateCurrentClusterItems = memoizedUpdateClusterItems,
        liveMap = liveMap,
        isDarkMode = isDarkMode,
        moveMarkerState = moveMarkerState,
        updateMovableMarkerState = memoizedUpdateMovableMarker,
        geoFenceUiState = geoFenceUiState,
        shouldShowGeofence = shouldShowGeofence,
        focusGeofence = focusGeofence,
        moveForward = moveForward,
        updateForward = memoizedUpdateForward,
        updateBackward = memoizedUpdateBackward,
        moveBackward = moveBackward,
        selectedLocationRouteSpeed = selectedLocationRouteSpeed,
        updateFocusGeofence = memoizedUpdateFocusGeofence,
        fromCvSelection = fromCvSelection
    )
}
