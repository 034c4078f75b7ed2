package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.ComposeMapColorScheme
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.zoho.iot.screens.maps.Geofence
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.HistoryMarkerMeta
import com.zoho.iot.screens.maps.IMarkerMeta
import com.zoho.iot.screens.maps.MarkerAnimateState
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.screens.maps.PolygonUiState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.cos

@Composable
fun MyGoogleMap(markerUIState: IMarkerMeta, showHistoryRoute: Boolean, polygonMeta: PolygonUiState, markerItemClick: (deviceId: String, deviceName: String) -> Unit, cameraPositionState: CameraPositionState, updateCurrentClusterItems: (List<MyMarkerItem>) -> Unit, liveMap: Boolean, isDarkMode: Boolean, moveMarkerState: MarkerAnimateState, updateMovableMarkerState: (MarkerAnimateState) -> Unit, geoFenceUiState: GeofenceUiState, shouldShowGeofence: Boolean, focusGeofence: Boolean, moveForward: Boolean, updateForward: (Boolean) -> Unit, updateBackward: (Boolean) -> Unit, moveBackward: Boolean, selectedLocationRouteSpeed: String, updateFocusGeofence: () -> Unit, fromCvSelection: Boolean) {
    val mapColorScheme = if (isDarkMode) ComposeMapColorScheme.DARK else ComposeMapColorScheme.LIGHT
    val isMapLoaded = rememberSaveable { mutableStateOf(false) }
    val showRoute = remember { mutableStateOf(false) }
    val movingTo = remember { mutableStateOf("") }
    val currentMovingPosition = remember { mutableStateOf(LatLng(0.0, 0.0)) }
    val zoomLevel = remember { androidx.compose.runtime.mutableFloatStateOf(0f) }
    val coroutineScope = rememberCoroutineScope()
    val centeredCamera = cameraPositionState
    // Created anew on every recomposition and shared: geofence corners and, below, marker
    // positions go into the same builder, so multi-marker framing also spans the fence boxes added
    // in that pass.
    val boundsBuilder = LatLngBounds.Builder()
    // Stays a zero-size box at 0,0 unless geofences are shown.
    var allGeofencesBounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
    // Milliseconds per route step, recomputed when the speed label changes. Unknown labels get
    // 1000.
    val delay = remember(selectedLocationRouteSpeed) {
        mutableIntStateOf(
            when (selectedLocationRouteSpeed) {
                "1x" -> 2_000
                "2x" -> 600
                "0.5x" -> 3_000
                "1.5x" -> 1_000
                else -> 1_000
            }
        )
    }
    // Builder.build() rejects a builder with no points, so this path needs at least one circle
    // fence; other fence types add nothing.
    if (shouldShowGeofence && geoFenceUiState is GeofenceUiState.Geofence) {
        for (fenceEntry in geoFenceUiState.geofences) {
            fenceEntry.coordinates.forEach { coordinate ->
                if (fenceEntry is Geofence.Circle) {
                    val latLng = LatLng(coordinate.lat, coordinate.long)
                    // Longitude degrees shrink by cos(latitude). A 1000 m radius at 60° gives
                    // about 0.009° of latitude and 0.018° of longitude each way.
                    val northeast = LatLng(
                        latLng.latitude + fenceEntry.radius / 111111.0, // Approximate 1 degree latitude is 111,111 meters
                        latLng.longitude + fenceEntry.radius / (111111.0 * cos(Math.toRadians(latLng.latitude)))
                    )
                    val southwest = LatLng(
                        latLng.latitude - fenceEntry.radius / 111111.0, // Approximate 1 degree latitude is 111,111 meters
                        latLng.longitude - fenceEntry.radius / (111111.0 * cos(Math.toRadians(latLng.latitude)))
                    )
                    boundsBuilder.include(northeast)
                    boundsBuilder.include(southwest)
                }
            }
        }
        Log.e("geofenceUiState", "-- geofence ui state ${geoFenceUiState}")
        allGeofencesBounds = boundsBuilder.build()

        // Keyed only on the fence state, so a change to focusGeofence alone does not rerun this.
        // The callback lets the caller clear the flag after one centring.
        LaunchedEffect(geoFenceUiState) {
            if (focusGeofence) {
                val centerLatLng = allGeofencesBounds.center // Get the center of the bounds
                val zoomLevel = 4f
                val cameraPosition = CameraPosition.fromLatLngZoom(centerLatLng, zoomLevel)
                centeredCamera.position = cameraPosition
                updateFocusGeofence()
            }
        }
    }

    // Unit key: one collector for the composable's lifetime. distinctUntilChanged skips writes
    // when the camera only pans.
    LaunchedEffect(Unit) {
        snapshotFlow { centeredCamera.position.zoom }
            .distinctUntilChanged()
            .collect {
                zoomLevel.floatValue = it
            }
    }

    val myMarkerItems = when (markerUIState) {
        is IMarkerMeta.LiveMarkerMeta -> markerUIState.myMarkers
        is IMarkerMeta.SimpleMarkers -> markerUIState.myMarkers
    }

    // Remembered without a key, so the start position comes from the first point of the first
    // polygon state and is kept. Points must be non-empty with a HistoryMarkerMeta first, or the
    // cast fails.
    val movableMarkerState = if (polygonMeta is PolygonUiState.PolygonMeta) {
        remember {
            mutableStateOf<LatLng?>((polygonMeta.points[0] as HistoryMarkerMeta).position)
        }
    } else null

    // The map load flag is a key so the fit to the fence bounds reruns once the map is loaded and
    // newLatLngBounds can use its size.
    LaunchedEffect(focusGeofence, geoFenceUiState, isMapLoaded.value) {
        if (focusGeofence || (geoFenceUiState is GeofenceUiState.Geofence && isMapLoaded.value)) {
            val paddingPixels = 10 // Adjust the padding pixels as needed to zoom out a little
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                allGeofencesBounds, paddingPixels
            )
            centeredCamera.animate(cameraUpdate)
        }
    }


    // Not keyed on map load, so a list that arrives before the map loads is not framed until the
    // list changes.
    LaunchedEffect(myMarkerItems) {
        if (myMarkerItems.isNotEmpty() && isMapLoaded.value) {
            // A single point gives a zero-size box, so a fixed zoom is used instead.
            if (myMarkerItems.size == 1) {
                val firstVisible = myMarkerItems.first()
                val latLng = LatLng(firstVisible.lat, firstVisible.long)
                val update = CameraUpdateFactory.newLatLngZoom(latLng, 5f) // you can adjust the zoom level
                centeredCamera.animate(update, durationMs = 1200)
            } else {
                for (marker in myMarkerItems) {
                    val latLng = LatLng(marker.lat, marker.long)
                    boundsBuilder.include(latLng)
                }
                val bounds = boundsBuilder.build()

                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100)

                centeredCamera.animate(
                    update = cameraUpdate, durationMs = 1200
                )
            }
        }

    }
    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = centeredCamera,
        uiSettings = MapUiSettings(
            compassEnabled = false,
            rotationGesturesEnabled = true,
            scrollGesturesEnabled = true,
            tiltGesturesEnabled = true,
            zoomGesturesEnabled = true
        ),
        onMapLoaded = remember(isMapLoaded) {
            {
                isMapLoaded.value = true
            }
        },
        mapColorScheme = mapColorScheme,
        content = {
            myGoogleMapContent(myMarkerItems, markerItemClick,coroutineScope ,centeredCamera,liveMap, updateCurrentClusterItems,shouldShowGeofence,geoFenceUiState,showHistoryRoute,polygonMeta,moveMarkerState,updateMovableMarkerState,moveForward,moveBackward,updateForward,updateBackward,selectedLocationRouteSpeed, zoomLevel,showRoute,movingTo,currentMovingPosition)
        })

}
