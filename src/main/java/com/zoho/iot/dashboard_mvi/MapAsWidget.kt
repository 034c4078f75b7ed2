/*
 * Renders a dashboard map widget: a 300dp card with a title row and a Google Map that shows the
 * widget's geofences and device markers, and a tap anywhere on it opens the detail view. The map's
 * onMapLoaded callback sets a loaded flag. Three effects wait for that flag: one fits the camera
 * to the markers and collects bounds for the circle geofences, one recentres on those stored
 * bounds, and one reports camera movement through mapInteraction. Inside the map, the geofence
 * state decides which circles and polygons are drawn. The zoomLevel state chooses between
 * individual markers and clustering, and tapping a marker or a cluster item both navigates and
 * animates the camera to that point.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.ComposeMapColorScheme
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.Polygon
import com.google.maps.android.compose.clustering.Clustering
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.screens.maps.Geofence
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.cos

/**
 * Map view as widget
 */
@Composable
fun MapAsWidget(
    aWidget: ZIotMapWidget,
    mapInteraction: (Boolean) -> Unit,
    navigateToDetail: () -> Unit
) {


    // Not saved across configuration changes, so after recreation the effects keyed on this value
    // wait for the new map to report loaded.
    var isMapLoaded = remember { mutableStateOf(false) }
    // The stored theme overrides the system setting only when it matches the dark or light key
    // string. Any other value, including the default returned when nothing is stored, makes the
    // map follow the system theme.
    val appTheme = Prefs.getString("app_theme", "")
    val isDark = when (appTheme) {
        AppThemeKeys.dark.toString() -> {
            true
        }

        AppThemeKeys.light.toString() -> {
            false
        }

        else -> {
            isSystemInDarkTheme()
        }
    }
    // Starts at 6, which is the boundary the marker branches below test. Unless this value is
    // raised above 6, the clustering branch is the one that renders.
    val zoomLevel = remember { mutableFloatStateOf(6f) }

    val mapColorScheme = if (isDark) ComposeMapColorScheme.DARK else ComposeMapColorScheme.LIGHT

    // The initial camera is the first marker's position at zoom 3, or latitude and longitude 0,0
    // at zoom 3 when there are no markers. The effects below move the camera once the map has
    // loaded.
    val cameraPositionState = if (aWidget.myMarkers.value.isNotEmpty()) {
        rememberCameraPositionState {
            position = CameraPosition.fromLatLngZoom(
                LatLng(aWidget.myMarkers.value[0].lat, aWidget.myMarkers.value[0].long),
                3f
            )
        }
    } else {
        rememberCameraPositionState {
            position = CameraPosition.fromLatLngZoom(
                LatLng(0.0, 0.0),
                3f
            )
        }
    }


    // A zero-size bounds at 0,0 holds the value until the first effect stores real geofence
    // bounds. The recentring effect reads whatever is stored here.
    val allGeofencesBounds = remember { mutableStateOf(LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))) }

    // Reruns when the myMarkers holder or the loaded flag changes. Marker fitting needs the map to
    // be loaded, because bounds-based camera updates need a laid-out map.
    LaunchedEffect(aWidget.myMarkers, isMapLoaded.value) {

        // One builder and one flag serve both sections, so the geofence bounds stored later also
        // contain every marker point that was included here.
        var markerBoundBuilder = LatLngBounds.builder()
        var hasMarkers = false
        // Markers are fitted only after the map has loaded. The geofence section further down runs
        // whether or not it has.
        if (aWidget.myMarkers.value.isNotEmpty() && isMapLoaded.value) {
            aWidget.myMarkers.value.forEach { marker ->
                markerBoundBuilder.include(LatLng(marker.lat, marker.long))
                hasMarkers = true
            }
            // build() throws when no point has been included. That cannot happen here, because
            // this branch requires at least one marker.
            val bounds = markerBoundBuilder.build()

            // The 100 is padding in pixels around the fitted bounds. animate suspends this effect
            // until the camera move finishes, so the geofence pass runs only after that.
            val instantBounds = CameraUpdateFactory.newLatLngBounds(bounds, 100)
            cameraPositionState.animate(instantBounds)
        }


        // Calculate combined bounds of all geofences
        if (aWidget.geofenceUiState is GeofenceUiState.Geofence) {
            // Only circle geofences add points. Polygons are skipped, so they never widen the
            // stored bounds.
            val state = aWidget.geofenceUiState as GeofenceUiState.Geofence
            state.geofences.forEach { geofence ->
                geofence.coordinates.forEach { coordinate ->
                    // For circles, include a buffer based on radius
                    if (geofence is Geofence.Circle) {

                        // Add points at the edges of circle to ensure full include
                        val center = LatLng(coordinate.lat, coordinate.long)
                        // Each circle contributes two corner points offset from every coordinate.
                        // The latitude offset is radius / 111111.0, and the longitude offset is
                        // that value divided by cos(latitude) because longitude degrees narrow
                        // away from the equator. For example, radius 1000 at latitude 60 gives
                        // about 0.009 in latitude and about 0.018 in longitude, since cos 60 =
                        // 0.5.
                        val radius = geofence.radius
                        val northEastEdge = LatLng(center.latitude + (radius / 111111.0), center.longitude + (radius / (111111.0 * cos(Math.toRadians(center.latitude)))))
                        val southWestEdge = LatLng(center.latitude - (radius / 111111.0), center.longitude - (radius / (111111.0 * cos(Math.toRadians(center.latitude)))))

                        // Including the north-east and south-west edges is enough for the bounds
                        // to cover the whole square around the circle.
                        markerBoundBuilder.include(northEastEdge)
                        markerBoundBuilder.include(southWestEdge)
                        hasMarkers = true
                    }
                }
            }
            // This flag guards build(), which throws on an empty builder. The stored bounds
            // therefore keep their previous value when there are neither markers nor circles.
            if (hasMarkers) {
                allGeofencesBounds.value = markerBoundBuilder.build()
            }

        }
    }

    // Once the map has loaded and geofences exist, this jumps the camera without animation to the
    // centre of the stored bounds at zoom 12, whatever the span of those bounds.
    LaunchedEffect(aWidget.geofenceUiState, isMapLoaded.value) {
        if (isMapLoaded.value && aWidget.geofenceUiState is GeofenceUiState.Geofence) {
            cameraPositionState.position = CameraPosition.fromLatLngZoom(allGeofencesBounds.value.center, 12f)
        }
    }

    // Keyed on isMoving, so the effect reruns on each start and stop of camera motion and passes
    // true or false to the caller. Nothing is reported before the map has loaded.
    LaunchedEffect(cameraPositionState.isMoving, isMapLoaded.value) {
        if (isMapLoaded.value) {
            cameraPositionState.isMoving.let {
                if (it) {
                    mapInteraction(true)
                } else {
                    mapInteraction(false)
                }
            }
        }
    }
    // This runs on every recomposition and logs the marker holder and the geofence state.
    Log.e("zoomLevel", "-- zoom  level ${aWidget.myMarkers} -- ${aWidget.geofenceUiState}")
    // The clickable modifier on the whole card forwards any tap that the map or the icon button
    // does not consume to navigateToDetail.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp)
            .padding(4.dp)
            .noRippleClickable {
                navigateToDetail()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        /* Widget Header with widget title and icon button */
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // The widget name sits on the left of the 24dp header row, and SpaceBetween pushes the
            // expand button to the right.
            Text(
                text = aWidget.name,
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
            // This button triggers the same navigation as tapping the card.
            IconButton(onClick = {
                navigateToDetail()
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.expand_arrow),
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }


        // onMapLoaded is the only place that sets the loaded flag. All three effects above stay
        // idle until the map calls it.
        GoogleMap(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent, RoundedCornerShape(20.dp)),
            cameraPositionState = cameraPositionState,
            mapColorScheme = mapColorScheme,
            onMapLoaded = { isMapLoaded.value = true },
            uiSettings = MapUiSettings(
                compassEnabled = false,
                rotationGesturesEnabled = true,
                scrollGesturesEnabled = true,
                tiltGesturesEnabled = true,
                zoomGesturesEnabled = true
            )
        ) {

            // Only the Geofence state draws anything. Empty, Error, Idle and Loading all leave the
            // map free of shapes.
            when (val currState = aWidget.geofenceUiState) {
                GeofenceUiState.Empty -> {

                }

                is GeofenceUiState.Error -> {

                }

                is GeofenceUiState.Geofence -> {
                    // Each geofence is drawn in its own color_code. The fill uses alpha 0.5 and
                    // the 4px stroke is opaque, and the geofence name is set as the shape's tag.
                    currState.geofences.forEach {
                        when (it) {
                            is Geofence.Circle -> {

                                // A circle uses only its first coordinate as the centre. This is
                                // unlike the bounds pass above, which loops over all of the
                                // coordinates.
                                val latLng =
                                    LatLng(it.coordinates[0].lat, it.coordinates[0].long)
                                // The Maps circle radius is in metres, so the value is converted
                                // from the display unit. For example, 2 Kilometers becomes 2000
                                // and 1 Miles becomes 1609.34, and any other unit is passed
                                // through unchanged.
                                val radius = when (it.unit.display_value) {
                                    "Kilometers" -> {
                                        (it.radius * 1000)
                                    }

                                    "Miles" -> {
                                        (it.radius * 1609.34)
                                    }

                                    else -> {
                                        it.radius
                                    }
                                }

                                // Color.parseColor throws IllegalArgumentException on a string it
                                // cannot parse, so color_code must hold a valid colour string.
                                Circle(
                                    center = latLng,
                                    clickable = true,
                                    fillColor = Color(
                                        android.graphics.Color.parseColor(it.color_code)
                                    ).copy(alpha = 0.5f),
                                    radius = radius,
                                    strokeColor = Color(
                                        android.graphics.Color.parseColor(it.color_code)
                                    ),
                                    strokeWidth = 4f,
                                    tag = it.name,
                                    onClick = {},
                                )
                            }

                            is Geofence.Polygon -> {
                                // The points keep the order of the geofence coordinates, and that
                                // order defines the polygon outline.
                                val coordinate = mutableListOf<LatLng>()
                                it.coordinates.forEach {
                                    coordinate.add(
                                        LatLng(it.lat, it.long)
                                    )
                                }
                                // The first three arguments are positional: the points, clickable
                                // and the fill colour.
                                Polygon(
                                    coordinate,
                                    clickable = true,
                                    Color(
                                        android.graphics.Color.parseColor(it.color_code)
                                    ).copy(alpha = 0.5f),
                                    strokeColor = Color(
                                        android.graphics.Color.parseColor(it.color_code)
                                    ),
                                    strokeWidth = 4f,
                                    tag = it.name,
                                    onClick = {},
                                )
                            }
                        }

                    }
                }

                GeofenceUiState.Idle -> {

                }

                GeofenceUiState.Loading -> {

                }
            }
            // Nothing is rendered for markers when the list is empty. Otherwise the zoomLevel
            // value picks a mode: 16 draws individual markers in the first branch, 10 draws them
            // in the second branch, and 6 uses clustering.
            if (aWidget.myMarkers.value.isNotEmpty()) {

                // The scope is tied to this composition, so it can launch the suspending camera
                // animation from inside marker click callbacks.
                val leafletScope: CoroutineScope = rememberCoroutineScope()
                if (zoomLevel.value > 15) {
                    // Each icon is cached against its bitmap, so a new BitmapDescriptor is created
                    // only when a marker's bitmap changes. rotation applies the marker's bearing,
                    // and flat keeps that rotation relative to the map surface.
                    aWidget.myMarkers.value.forEach { markerData ->
                        val icon = remember(markerData.markerBitmap) { BitmapDescriptorFactory.fromBitmap(markerData.markerBitmap) }
                        Marker(
                            state = rememberUpdatedMarkerState(
                                position = LatLng(
                                    markerData.lat,
                                    markerData.long
                                )
                            ),
                            title = "Marker ${markerData.recordId}",
                            anchor = Offset(0.5F, 0.5F),
                            flat = true,
                            rotation = markerData.bearing,
                            onClick = {
                                navigateToDetail()
                                leafletScope.launch {
                                    // Returning true from onClick marks the click as handled, so
                                    // the map's default marker behaviour does not run. This
                                    // animation is the camera move that happens instead.
                                    cameraPositionState.animate(
                                        CameraUpdateFactory.newLatLng(
                                            LatLng(
                                                markerData.lat,
                                                markerData.long
                                            )
                                        )
                                    )
                                }
                                true
                            },
                            icon = icon
                        )

                    }
                } else if (zoomLevel.value > 6) {
                    aWidget.myMarkers.value.isEmpty()
                    // This branch renders markers exactly like the branch above, including the
                    // same click handling.
                    aWidget.myMarkers.value.forEach { markerData ->
                        val icon = remember(markerData.markerBitmap) { BitmapDescriptorFactory.fromBitmap(markerData.markerBitmap) }
                        Marker(
                            state = rememberUpdatedMarkerState(
                                position = LatLng(
                                    markerData.lat,
                                    markerData.long
                                )
                            ),
                            title = "Marker ${markerData.recordId}",
                            anchor = Offset(0.5F, 0.5F),
                            flat = true,
                            rotation = markerData.bearing,
                            onClick = {
                                navigateToDetail()
                                leafletScope.launch {
                                    cameraPositionState.animate(
                                        CameraUpdateFactory.newLatLng(
                                            LatLng(
                                                markerData.lat,
                                                markerData.long
                                            )
                                        )
                                    )
                                }
                                true
                            },
                            icon = icon
                        )

                    }

                } else {
                    // Below the marker thresholds, nearby items are grouped. Each single item is
                    // drawn as a small grey dot, and each cluster is drawn as a 20dp filled circle
                    // showing its item count.
                    Clustering(
                        items = aWidget.myMarkers.value,
                        onClusterClick = {
                            false
                        },
                        onClusterItemClick = {
                            navigateToDetail()
                            leafletScope.launch {
                                // Tapping a single item navigates to the detail view and then
                                // animates the camera to that item. The cluster click handler
                                // returns false, so cluster taps are not marked as handled.
                                cameraPositionState.animate(
                                    CameraUpdateFactory.newLatLng(
                                        LatLng(
                                            it.lat,
                                            it.long
                                        )
                                    )
                                )
                            }
                            true
                        },
                        clusterItemContent = { clusterItem ->
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // Each unclustered item is drawn as a 4dp grey dot. The item's
                                // bitmap and bearing are not used here.
                                Box(
                                    modifier = Modifier
                                        .size(4.dp)
                                        .background(
                                            Color.Gray,
                                            CircleShape
                                        )
                                )
                            }
                        },
                        clusterContent = { cluster ->
                            Canvas(modifier = Modifier.size(20.dp), onDraw = {
                                drawCircle(
                                    color = Color(0x880000FF),
                                )
                            })
                            Text(
                                text = (cluster.items.count()).toString(),
                                color = Color.White,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                            )
                        },
                        onClusterManager = { manager ->
                            val renderer =
                                manager.renderer as DefaultClusterRenderer<MyMarkerItem>
                            renderer.setMinClusterSize(2)
                            if (aWidget.isLive) {

                                // For live widgets, this asks the clustering algorithm for its
                                // clusters at the current zoomLevel. setMinClusterSize(2) above
                                // lets any group of two or more items form a cluster.
                                val clusters =
                                    manager.algorithm.getClusters(
                                        zoomLevel.value
                                    )
                                // Collects every item that falls inside a cluster of more than one
                                // item; items that stand alone are left out.
                                val markers = mutableListOf<MyMarkerItem>()
                                clusters.forEach { cluster ->

                                    if (cluster.items.size > 1) {
                                        markers.addAll(cluster.items)
                                    }
                                }

                                if (markers.isEmpty()) {
                                } else {
                                }
                            }
                        }
                    )
                }

            }
        }
    }
}
