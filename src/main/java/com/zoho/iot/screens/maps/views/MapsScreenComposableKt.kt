/*
 * Draws the map's overlays and a search pill row for the maps screen. The zoom value read from
 * zoomState picks how device markers appear. Above 6 each item is drawn as its own rotated flat
 * marker, and clicks go to one of two handlers depending on whether zoom is above 15. At 6 or
 * below the items are handed to the clustering utility, whose manager callback receives zoomState
 * and a null-filtered setup callback. Geofence shapes and route history are layered on top only
 * when their flags are set and their state carries data. Click lambdas are wrapped in remember,
 * keyed on what they capture, so they stay stable across recompositions.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.Polygon
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.google.maps.android.compose.clustering.Clustering
import com.zoho.iot.screens.maps.Geofence
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.MarkerAnimateState
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.screens.maps.PolygonUiState
import com.zoho.iot.screens.maps.RouteHistoryMarkers
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.screens.maps.MapContract

// Map content: single markers when zoomed in past level 6, clustered markers below that,
// plus optional geofence shapes and route history markers.
@Composable
internal fun MyGoogleMapContent(
    markers: List<MyMarkerItem>,
    onMarkerEvent: (recordId: String, modelId: String) -> Unit,
    scope: CoroutineScope,
    cameraPositionState: CameraPositionState,
    clusteringEnabled: Boolean,
    onClusterManagerSetup: (List<MyMarkerItem>) -> Unit,
    showGeofences: Boolean,
    geofenceState: GeofenceUiState,
    showPolygons: Boolean,
    polygonState: PolygonUiState,
    markerAnimateState: MarkerAnimateState,
    onMarkerAnimate: (MarkerAnimateState) -> Unit,
    showRouteStart: Boolean,
    showRouteEnd: Boolean,
    onStartVisibilityChanged: (Boolean) -> Unit,
    onEndVisibilityChanged: (Boolean) -> Unit,
    routeTitle: String,
    zoomState: MutableFloatState,
    selectedCircle: MutableState<Boolean>,
    selectedPolygon: MutableState<String>,
    geofenceAction: MutableState<LatLng>,
) {
    // Reading floatValue here subscribes this composable to zoom changes, so every zoom change
    // recomposes it and may switch which branch below is drawn.
    val zoomLevel = zoomState.floatValue

    // Branches are tested top-down with strict comparisons: zoom 16 takes the first branch, 15.0
    // and 10 take the second, and exactly 6.0 falls through to clustering.
    when {
        zoomLevel > 15f -> {
            markers.forEach { item ->
                val icon = remember(item.markerBitmap) {
                    // Keyed on the bitmap, the descriptor is created once per bitmap and kept across
                    // recompositions rather than re-wrapped from the bitmap each time.
                    BitmapDescriptorFactory.fromBitmap(item.markerBitmap)
                }
                // A 0.5/0.5 anchor centres the icon on the coordinate, and flat plus rotation from
                // the item's bearing turn the icon against the map surface. The click lambda is
                // rebuilt only when one of its four captured values changes.
                Marker(
                    state = rememberUpdatedMarkerState(
                        position = LatLng(item.lat, item.long)
                    ),
                    title = "Marker ${item.recordId}",
                    anchor = Offset(0.5f, 0.5f),
                    flat = true,
                    icon = icon,
                    rotation = item.bearing,
                    onClick = remember (onMarkerEvent, item, scope, cameraPositionState){{ marker->
                        onMarkerClick(onMarkerEvent, item, scope, cameraPositionState, marker)
                    }}
                )
            }
        }
        // Markers are drawn the same way as in the branch above; the only difference is that a tap
        // is routed to onSecondMarkerClick.
        zoomLevel > 6.0f -> {

            if (markers.isNotEmpty()) {

            }
            markers.forEach { item ->
                val icon = remember(item.markerBitmap) {
                    BitmapDescriptorFactory.fromBitmap(item.markerBitmap)
                }
                Marker(
                    state = rememberUpdatedMarkerState(
                        position = LatLng(item.lat, item.long)
                    ),
                    title = "Marker ${item.recordId}",
                    anchor = Offset(0.5f, 0.5f),
                    flat = true,
                    icon = icon,
                    rotation = item.bearing,

                    onClick = remember (onMarkerEvent, item, scope, cameraPositionState){{ marker->
                        onSecondMarkerClick(onMarkerEvent, item, scope, cameraPositionState, marker)
                    }}
                )
            }

        }
        else -> {
            // Each cluster is drawn as its item count in plain text and each lone item as its own
            // bitmap. The manager callback is recreated only when clusteringEnabled or the setup
            // callback changes, and it strips nulls from the list before passing it on.
            Clustering(
                items = markers,
                onClusterClick = remember{{
                    // Returning false leaves the cluster click unconsumed, so the clustering
                    // library's own handling still applies.
                    false
                }},
                onClusterItemClick =remember(onMarkerEvent, scope, cameraPositionState){{ markers->
                    onMarkerItemClick(onMarkerEvent, scope, cameraPositionState, markers)
                }},
                clusterContent = { cluster ->
                    BasicText(text = cluster.size.toString())
                },
                clusterItemContent = { item ->
                    Image(bitmap = item.markerBitmap.asImageBitmap(), contentDescription = null)
                },
                onClusterManager = remember(clusteringEnabled, onClusterManagerSetup) {
                    { manager ->
                        onClusterManagerReady(clusteringEnabled, { onClusterManagerSetup(it.filterNotNull()) }, zoomState, manager)
                    }
                }
            )
        }
    }

    // Shapes are drawn only when the flag is on and the state is Geofence; the Error, Idle,
    // Loading and Empty states draw nothing.
    if (showGeofences) {
        when (geofenceState) {
            is GeofenceUiState.Geofence -> {
                geofenceState.geofences.forEach { geofence ->
                    when (geofence) {
                        is Geofence.Circle -> {

                            // The centre is taken from the first coordinate, so a circle geofence
                            // needs at least one coordinate or indexing throws. parseColor throws
                            // on a colour string it cannot read. Fill is the stroke colour at half
                            // alpha.
                            Circle(
                                visible = true,
                                center = LatLng(
                                    geofence.coordinates[0].lat,
                                    geofence.coordinates[0].long
                                ),
                                // Radius converted to meters from the geofence's unit
                                radius = when (geofence.unit.display_value) {
                                    "Meters" -> {
                                        geofence.radius
                                    }

                                    "Kilometers" -> {
                                        // For example, a radius of 2 kilometres becomes 2000
                                        // metres.
                                        geofence.radius * 1000
                                    }

                                    "Miles" -> {
                                        // One mile is taken as 1609.34 metres, so a radius of 2
                                        // miles gives 3218.68 metres.
                                        geofence.radius * 1609.34
                                    }

                                    else -> {
                                        // The unit match is exact and case-sensitive, so any other
                                        // display value is used as metres unchanged.
                                        geofence.radius
                                    }
                                },
                                fillColor = Color(android.graphics.Color.parseColor(geofence.color_code))
                                    .copy(alpha = 0.5f),
                                strokeColor = Color(android.graphics.Color.parseColor(geofence.color_code)),
                                strokeWidth = 4f,
                                clickable = true,
                                tag = geofence.name,

                                onClick = remember(geofence) {{ circle->
                                    onCircleClick(geofence, selectedCircle, selectedPolygon, geofenceAction, circle)
                                }}
                            )
                        }

                        is Geofence.Polygon -> {
                            // Points keep the geofence's coordinate order, and the map closes the
                            // shape from the last point back to the first.
                            val polygonPoints = ArrayList<LatLng>()
                            geofence.coordinates.forEach { coordinate ->
                                polygonPoints.add(LatLng(coordinate.lat, coordinate.long))
                            }

                            // With geodesic false, edges are drawn as straight lines on the map
                            // projection rather than great-circle arcs. A tap passes the same
                            // three shared selection states as a circle tap, so both shape types
                            // write to one selection.
                            Polygon(
                                visible = true,
                                clickable = true,
                                fillColor = Color(android.graphics.Color.parseColor(geofence.color_code)).copy(
                                    alpha = 0.5f
                                ),
                                geodesic = false,
                                strokeJointType = JointType.DEFAULT,
                                strokeColor = Color(android.graphics.Color.parseColor(geofence.color_code)),
                                strokePattern = null,
                                strokeWidth = 4f,
                                tag = geofence.name,
                                points = polygonPoints,
                                onClick = remember(geofence) {{ polygon->
                                    onPolygonClick(geofence, selectedCircle, selectedPolygon, geofenceAction, polygon)
                                }},
                            )

                        }
                    }

                }
            }

            is GeofenceUiState.Error -> {

            }

            GeofenceUiState.Idle -> {

            }

            GeofenceUiState.Loading -> {

            }

            GeofenceUiState.Empty -> {

            }
        }
    }


    // Route history is drawn only when the flag is on and the state is PolygonMeta; the other
    // states draw nothing.
    if (showPolygons) {
        when (polygonState) {
            is PolygonUiState.PolygonMeta -> {
                // The animation state and the forward/backward flags come in as plain values, and
                // each change is reported through a callback that forwards to this function's
                // parameters, so the caller owns that state. The camera callback captures scope
                // and cameraPositionState so that onNewLatLong can move the camera to each new
                // point.
                RouteHistoryMarkers(
                    polygonMeta = polygonState,
                    moveMarkerState = markerAnimateState,
                    updateMovableMarkerState = remember (onMarkerAnimate){{ markerAnimateState ->
                        onMarkerAnimate(markerAnimateState)
                    }},
                    moveForward = showRouteStart,
                    moveBackward = showRouteEnd,
                    updateForward = remember(onStartVisibilityChanged){{ visible ->
                        onStartVisibilityChanged(visible)
                    }},
                    updateBackward = remember( onEndVisibilityChanged){{ visible ->
                        onEndVisibilityChanged(visible)
                    }},
                    selectedLocationRouteSpeed = routeTitle,
                    updateCameraPosition = remember (scope, cameraPositionState){{ newLatLong ->
                        onNewLatLong(scope, cameraPositionState, newLatLong)
                    }}
                )
            }

            PolygonUiState.Empty -> {}
            PolygonUiState.Idle -> {}
            PolygonUiState.Loading -> {}
        }
    }

}

/**
 * Draws a pill-shaped row showing the selected custom view name and its entity count; tapping it
 * sends ShowBottomSheet.
 */
@Composable
fun AnimatedContentScope.customViewSearchContent(
    mutableInteractionSource: MutableInteractionSource,
    onEvent: (MapContract.Event) -> Unit,
    selectedCVText: CustomViewTextUiState,
    isCustomViewLoading: Boolean,
) {
    // Background and border use the same 25 dp shape, so the fill and outline line up. Because
    // clickable comes after padding, taps on the padding band fall outside the clickable area. A
    // null indication means a press shows no visual feedback.
    Row(modifier = Modifier
        .background(MaterialTheme.colorScheme.inverseSurface, RoundedCornerShape(25.dp))
        .border(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outline,
            shape = RoundedCornerShape(25.dp)
        )
        .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
        .clickable(
            interactionSource = mutableInteractionSource,
            indication = null,
            onClick = remember(onEvent) {
                ({ onEvent(MapContract.Event.ShowBottomSheet) })
            }
        ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While loading, a placeholder is shown in the smaller label style; otherwise the selected
        // name is shown in titleLarge. The explicit 16 sp size overrides the style's font size in
        // both cases. Long names are cut to one line with an ellipsis.
        Text(
            text = if (isCustomViewLoading)
                "Loading...."
            else
                selectedCVText.selectedCVText,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (isCustomViewLoading)
                MaterialTheme.typography.labelSmall
            else
                MaterialTheme.typography.titleLarge,
        )
        // The count is hidden while loading and animates in and out when the flag flips.
        AnimatedVisibility(
            visible = !isCustomViewLoading
        ) {
            // A count of 12 is rendered as " (12) ", with spaces on both sides.
            Text(
                text = " (" + selectedCVText.selectedMapEntityCount + ") ",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.roboto_medium)),
            )
        }
        // The drawable comes from the state, so the caller decides which expand or collapse arrow
        // is shown. A null content description marks the icon as decorative.
        Icon(
            painter = painterResource(id = selectedCVText.expandCollapseIcon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
