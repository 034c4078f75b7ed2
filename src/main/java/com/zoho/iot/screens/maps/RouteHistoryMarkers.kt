package com.zoho.iot.screens.maps

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import kotlinx.coroutines.delay

/**
 * Composable that manages the UI state and animation logic for a route history.
 * Handles playing, pausing, and forward/backward navigation of tracking points on a map.
 */
@Composable
fun RouteHistoryMarkers(
    polygonMeta: PolygonUiState.PolygonMeta,
    moveMarkerState: MarkerAnimateState,
    updateMovableMarkerState: (MarkerAnimateState) -> Unit,
    moveForward: Boolean,
    moveBackward: Boolean,
    updateForward: (Boolean) -> Unit,
    updateBackward: (Boolean) -> Unit,
    selectedLocationRouteSpeed: String,
    updateCameraPosition: (LatLng) -> Unit
) {

    // Needs at least one point, and the right position below needs at least two. The state is
    // kept across recompositions, so a recomposition does not move the marker back to the start.
    val markerState = remember(polygonMeta) { MarkerState(polygonMeta.points[0].position) }
    var updateRotationAngle by rememberSaveable { mutableFloatStateOf(polygonMeta.points[0].bearing) }
    var moveableMarkerRotation by rememberSaveable { mutableFloatStateOf(0f) }
    var maxReachablePosition by rememberSaveable { mutableIntStateOf(0) }
    // State variables to hold the initial positions for animation
    var leftBeginPosition by rememberSaveable {
        mutableStateOf(
            if (moveMarkerState == MarkerAnimateState.IDLE) {
                polygonMeta.points[0].position
            } else {
                polygonMeta.points[maxReachablePosition].position
            }
        )
    }
    var rightBeginPosition by rememberSaveable {
        mutableStateOf(
            if (moveMarkerState == MarkerAnimateState.IDLE) {
                polygonMeta.points[1].position
            } else {
                polygonMeta.points[maxReachablePosition + 1].position
            }
        )
    }
    val animatedRotation by animateFloatAsState(
        targetValue = moveableMarkerRotation,
        animationSpec = tween(durationMillis = 300)
    )
    val currentMoveForward by rememberUpdatedState(moveForward)
    val currentMoveBackward by rememberUpdatedState(moveBackward)

    // Each segment takes 101 delays, so "normal" spends about 101 × 16 = 1616 ms per segment and
    // "2x" about 808 ms, plus frame and dispatch time.
    val delayPerStep by remember(selectedLocationRouteSpeed) {
        mutableLongStateOf(
            when (selectedLocationRouteSpeed) {
                "0.5x" -> 32L
                "1.5x" -> 10L
                "2x" -> 8L
                else -> 16L // normal
            }
        )
    }
    val steps by remember(selectedLocationRouteSpeed) {
        mutableIntStateOf(
            when (selectedLocationRouteSpeed) {
                "0.5x" -> 150
                "1.5x" -> 95
                "2x" -> 90
                else -> 100 // normal
            }
        )
    }

    // LaunchedEffect handles the core animation logic for each segment of the route
    LaunchedEffect(moveMarkerState, delayPerStep) {
        if (moveMarkerState != MarkerAnimateState.PLAY) {
            // On any non-playing state the marker snaps to the furthest reached point, which also
            // places it after a pause.
            markerState.position = polygonMeta.points[maxReachablePosition].position
            return@LaunchedEffect
        }

        // Resumes from the last segment reached, so a pause and replay continue instead of
        // restarting; points need at least two entries or no segment runs.
        for (index in maxReachablePosition until polygonMeta.points.size - 1) {
            // Determine the start and end points for the current segment
            if (currentMoveForward && index < polygonMeta.points.size - 2) {
                leftBeginPosition = polygonMeta.points[index + 1].position
                rightBeginPosition = polygonMeta.points[index + 2].position
            } else if (currentMoveBackward && index > 1) {
                leftBeginPosition = polygonMeta.points[index - 1].position
                rightBeginPosition = polygonMeta.points[index - 2].position
            } else {
                leftBeginPosition = polygonMeta.points[index].position
                rightBeginPosition = polygonMeta.points[index + 1].position
            }

            // Update the track position; the state is reset after the final segment is drawn
            if (index < polygonMeta.points.size - 2) {
                maxReachablePosition = index + 1
            }
            updateCameraPosition(rightBeginPosition)

            // Inner loop for smooth interpolation between the two points
            for (i in 0 .. 100) {
                // Fraction runs from 0 to 1 across the fixed 0..100 loop; the speed comes from
                // delayPerStep.
                val fraction = i.toDouble() / 100
                val interpolatedPosition = SphericalUtil.interpolate(leftBeginPosition, rightBeginPosition, fraction)
                markerState.position = interpolatedPosition
                // Update the rotation angle based on direction of movement
                moveableMarkerRotation = if (currentMoveForward) {
                    polygonMeta.points[index + 1].bearing
                } else {
                    polygonMeta.points[index].bearing
                }
                delay(delayPerStep)
            }
            // Forward and backward jumps apply to a single segment only, then playback continues
            // normally.
            updateForward(false)
            updateBackward(false)
            if (index >= polygonMeta.points.size - 2) {
                maxReachablePosition = 0
                leftBeginPosition = polygonMeta.points[0].position
                updateMovableMarkerState(MarkerAnimateState.IDLE)
            }
        }
    }
    Polyline(
        points = polygonMeta.points.map { it.position },
        color = MaterialTheme.colorScheme.primary
    )
    Marker(
        state = markerState,
        rotation = animatedRotation
    )
}
