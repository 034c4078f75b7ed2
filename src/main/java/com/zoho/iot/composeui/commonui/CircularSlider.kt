/*
 * Draws a 300-degree circular slider with a gap at the bottom and lets the user drag a thumb along
 * it. Touches become an angle around the canvas centre stored in thumbAngle; an effect keyed on
 * thumbAngle maps it to a value of 0 to 300 degrees of sweep, and an effect keyed on value reports
 * value / 300 to onChange. The canvas draws track, progress and thumb from value, using the centre
 * and radius that layout stores, so touches before layout see both as zero.
 */
package com.zoho.iot.composeui.commonui

import android.view.MotionEvent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * padding, stroke and touchStroke are in pixels, not dp; touchStroke is the width of the
 * touch-accepting ring around the track.
 */
@Composable
fun CircularSlider(
    modifier: Modifier = Modifier.size(300.dp),
    padding: Float = 50f,
    stroke: Float = 20f,
    cap: StrokeCap = StrokeCap.Round,
    touchStroke: Float = 100f,
    thumbColor: Color = Color.Blue,
    progressColor: Color = Color.Black,
    backgroundColor: Color = Color.LightGray,
    debug: Boolean = false,
    onChange: ((Float) -> Unit)? = null
) {
    // Canvas size in pixels, written on each layout and used for the centre, radius and debug
    // outlines.
    var touchWidth by remember { mutableStateOf(0) }
    var touchHeight by remember { mutableStateOf(0) }

    // Starts at the arc's start, which maps to value 0.
    var thumbAngle by remember { mutableStateOf(-60f) }

    // Holds the previous value, not an angle; it decides which end the thumb snaps to when it
    // enters the gap.
    var lastAngle by remember { mutableStateOf(0f) }

    // True only while a gesture that began on the track is in progress.
    var drag by remember { mutableStateOf(false) }

    var radius by remember { mutableStateOf(0f) }

    var touchCenter by remember { mutableStateOf(Offset.Zero) }

    var value by remember { mutableStateOf(0f) }

    // value range from 0 to 300
    LaunchedEffect(thumbAngle) {
        // ang + 60 gives degrees along the arc from its lower-left start; results at or below zero
        // wrap by 360, so gap angles clamp to 300, then snap to 0 if the previous value was under
        // 150. Example: straight below the centre gives ang -90, then -30, 330, clamped to 300,
        // and 0 if the thumb was last in the first half.
        value = (thumbAngle + 60)
            .let { if(it <= 0f) it + 360 else it }
            .coerceIn(0f..300f)
            .let { if(lastAngle < 150 && it == 300f) 0f else it }
            .also { lastAngle = it }
    }

    // Runs after composition and only when value changes, so onChange gets a fraction from 0 to 1.
    LaunchedEffect(value) {
        onChange?.let { it(value / 300f) }
    }

    Canvas(
        Modifier
            .then(modifier)
            .onGloballyPositioned { coordinates ->
                touchWidth = coordinates.size.width
                touchHeight = coordinates.size.height
                touchCenter = Offset(touchWidth / 2f, touchHeight / 2f)
                // Keeps the stroke's outer edge padding pixels inside the shorter side: a 300x300
                // px canvas with defaults gives 150 - 50 - 10 = 90.
                radius = min(touchWidth, touchHeight) / 2f - padding - stroke / 2f
            }
            .pointerInteropFilter { event ->
                val touch = Offset(event.x, event.y)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val dist = distance(touch, touchCenter)
                        val ang = angle(touchCenter, touch)
                        // With radius 90 and touchStroke 100, presses 40 to 140 pixels from the
                        // centre count.
                        if (dist in radius - touchStroke / 2f..radius + touchStroke / 2f) {
                            // This range is the bottom gap between the arc's ends, so a press
                            // there starts no drag.
                            if (-120f <= ang && ang <= -60f) {
                                drag = false
                            } else {
                                // The thumb jumps to the pressed point as the drag starts.
                                drag = true.also {
                                    thumbAngle = ang
                                }
                            }
                        } else {
                            drag = false
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        drag = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (drag) {
                            thumbAngle = angle(touchCenter, touch)
                        }
                    }

                    else -> return@pointerInteropFilter false
                }
                true
            }
    ) {
        // Compose angles run clockwise from 3 o'clock, so starting at -240 (120) and sweeping 300
        // leaves 60 to 120, centred straight down, empty.
        drawArc(
            color = backgroundColor,
            startAngle = -240f,
            sweepAngle = 300f,
            useCenter = false,
            topLeft = touchCenter - Offset(radius, radius),
            size = Size(radius * 2, radius * 2),
            style = Stroke(stroke, cap = cap)
        )
        // Shares the track's start, so the progress sweep equals value.
        drawArc(
            color = progressColor,
            startAngle = 120f,
            sweepAngle = value,
            useCenter = false,
            topLeft = touchCenter - Offset(radius, radius),
            size = Size(radius * 2, radius * 2),
            style = Stroke(stroke, cap = cap)
        )
        // The thumb sits on the track value degrees past the start; its radius is stroke, so it is
        // twice the stroke width across.
        val thumbX = radius * cos((value + 120f) * Math.PI / 180f.toDouble()).toFloat()
        val thumbY = radius * sin((value + 120f) * Math.PI / 180f.toDouble()).toFloat()
        drawCircle(
            color = thumbColor,
            radius = stroke,
            center = touchCenter + Offset(thumbX, thumbY)
        )

        // Debug outlines: full bounds, the padding inset, and the stroke's inner and outer edges.
        if (debug) {
            drawRect(
                color = Color.Green,
                topLeft = Offset.Zero,
                size = Size(touchWidth.toFloat(), touchHeight.toFloat()),
                style = Stroke(4f)
            )
            drawRect(
                color = Color.Red,
                topLeft = Offset(padding, padding),
                size = Size(touchWidth - padding * 2, touchHeight - padding * 2),
                style = Stroke(4f)
            )
            drawRect(
                color = Color.Blue,
                topLeft = Offset(padding, padding),
                size = Size(touchWidth - padding * 2, touchHeight - padding * 2),
                style = Stroke(4f)
            )
            drawCircle(
                color = Color.Red,
                radius = radius + stroke / 2f,
                center = touchCenter,
                style = Stroke(2f)
            )
            drawCircle(
                color = Color.Red,
                radius = radius - stroke / 2f,
                center = touchCenter,
                style = Stroke(2f)
            )
        }
    }
}

/**
 * Measures from the touch toward the centre, so the result is the touch's screen angle shifted by
 * 180 degrees: a touch left of centre gives 0, one below gives -90.
 */
fun angle(center: Offset, offset: Offset): Float {
    return Math.toDegrees(atan2(center.y - offset.y, center.x - offset.x).toDouble()).toFloat()
}

fun distance(first: Offset, second: Offset): Float {
    return sqrt((first.x - second.x).square() + (first.y - second.y).square())
}

fun Float.square(): Float {
    return this * this
}
