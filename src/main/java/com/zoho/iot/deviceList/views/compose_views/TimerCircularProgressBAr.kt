/*
 * Draws a ring that fills clockwise from the top up to a given fraction over a set time, with the
 * current percentage in its centre. A remembered flag, set once after first composition, moves the
 * tween target from 0 to the percentage, and each animated value redraws both arc and text.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TimerCircularProgressBAr(
    percentage: Float = 1.0f,
    animationDuration: Int = 60000,
    animDelay: Int = 0,
    radius: Float = 50.0F,
    ) {

    var animationPlayed by remember { mutableStateOf(false) }
    // The target stays 0 until the flag flips; with the defaults the ring reaches 100% after 60000
    // ms.
    val animState by animateFloatAsState(
        targetValue = if (animationPlayed) percentage else 0f,
        animationSpec = tween(
            durationMillis = animationDuration,
            delayMillis = animDelay
        )
    )

    // Keyed on Unit, so it runs once per entry into composition.
    LaunchedEffect(key1 = Unit, block = {
        animationPlayed = true
    })

    Box(
        modifier = Modifier.size((radius * 2).dp),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier.size((radius * 2).dp)) {
            // An angle of -90 degrees starts the arc at twelve o'clock; animState 0.25 sweeps 90
            // degrees.
            drawArc(
                color = Color.DarkGray,
                startAngle = -90f,
                sweepAngle = 360 * animState,
                useCenter = false,
                style = Stroke(5f, cap = StrokeCap.Round)
            )
        }

        // toInt truncates, so 0.999 shows 99%.
        Text( color = Color.Black,
            text = "${(animState * 100).toInt()}%",
            fontSize = 14.sp,
        )





    }


}
