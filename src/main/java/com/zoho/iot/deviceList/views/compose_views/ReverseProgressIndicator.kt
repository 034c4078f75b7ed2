/*
 * Draws a full-width linear progress bar that drains from full to empty. A coroutine started once
 * steps a remembered target down by tenths, pausing timer milliseconds per step, and an animation
 * eases the bar toward each target over the same time. The bar is mirrored horizontally.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import com.zoho.iot.deviceList.views.ui.theme.green_tick
import kotlinx.coroutines.delay

@Composable
fun ReverseAnimatedProgressBar(
    loaderColor: Color = green_tick,
    trackColor: Color = Color.Transparent,
    timer: Int = 1000
) {
    var state by remember {
        mutableFloatStateOf(1f)
    }
    val animatedState by animateFloatAsState(state, animationSpec = tween(durationMillis = timer))
    // Keyed on Unit, so the countdown runs once per entry into composition.
    LaunchedEffect(key1 = Unit, block = {
        for (i in 10 downTo 0) {
            // Targets run from 1.0 down to 0.0; with timer 1000 the bar is empty about 11 seconds
            // after it appears.
            state = i.toFloat() / 10f
            delay(timer.toLong())
        }
    })
    // Flipped horizontally so the bar drains in the opposite direction
    LinearProgressIndicator(progress = { animatedState },
        modifier = Modifier
            .fillMaxWidth()
            .scale(scaleX = -1f, scaleY = 1f),
        color = loaderColor,
        trackColor = trackColor
    )
}
