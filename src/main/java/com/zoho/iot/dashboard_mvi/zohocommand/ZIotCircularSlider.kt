/*
 * Draws a ring-shaped slider on a Compose canvas and turns touches on the ring into a value
 * between 0 and maxValue. A layout callback records the canvas size, centre and ring radius, and
 * the touch handler uses them to turn each pointer position into a raw atan2 angle. An effect
 * keyed on that angle maps it to a clockwise sweep from the bottom of the ring and applies a reset
 * rule. A second effect reports the sweep, and the canvas draws the arc and thumb from it. Touches
 * before the first layout are measured against a zero centre and radius.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import android.util.Log
import android.view.MotionEvent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Holds the value as degrees of sweep rather than as a number. The reported value is sweep / 360 *
 * maxValue, so a full turn reports maxValue and the start of the ring reports 0.
 */
@Composable
fun ZIotCircularSlider(
    modifier: Modifier = Modifier,

    padding: Float = 50f,
    stroke: Float = 50f,
    cap: StrokeCap = StrokeCap.Round,
    touchStroke: Float = 80f,

    thumbColor: Color = Color.Blue,
    progressColor: Color = Color.Black,
    backgroundColor: Color = Color.LightGray,

    debug: Boolean = false,
    value: Float = 3f,
    maxValue: Float = 5f,
    steps: Int = 1,
    onChange: ((Float) -> Unit)? = null
) {
    // Stay 0 until the first layout pass; only the debug rectangles read them.
    var width by remember { mutableStateOf(0) }
    var height by remember { mutableStateOf(0) }


    // Holds a raw atan2 angle, normally within -180..180. The start value is derived the other way
    // round: value 3 of 5 gives 216 - 90 = 126, which the effect turns back into 216.
    var angle by remember { mutableStateOf((value / maxValue) * 360f - 90f) }
    // The previous sweep in 0..360, used only by the reset check. It starts at the initial sweep
    // so the first run of the effect does not reset.
    var last by remember { mutableStateOf((value / maxValue) * 360f) }

    var dragging by remember { mutableStateOf(false) }

    // Zero until the canvas is positioned, so nothing is placed correctly before then.
    var radius by remember { mutableStateOf(0f) }
    var center by remember { mutableStateOf(Offset.Zero) }
    // The sweep in degrees (0..360) that both the drawing and onChange read.
    var experiment by remember { mutableStateOf(0f) }

    /**
     * Processing Logic Here
     */
    Log.e("angle", angle.toString())

    LaunchedEffect(angle) {
        // atan2 puts a touch straight below the centre at -90. Adding 90 and wrapping negatives
        // turns -90 into 0 and a touch to the right (180) into 270. The result is then kept
        // within 0..360 degrees of sweep.
        var convert = angle + (90)
        if (convert < 0f) {
            convert += 360f
        }
        convert = convert.coerceIn(0f, 360f)
        // A jump from below 150 to 259 or more resets to zero instead of wrapping to the end.
        if (last < 150f && convert >= 259f) {
            // A drag from 20 back across the start to 350 gives 0. A forward drag from 250 to 300
            // is kept because last is not below 150.
            convert = 0f
        }
        // Stored after the check so the next angle is compared with this sweep.
        last = convert
        experiment = convert
    }
    // Runs on first composition and again whenever the sweep changes. With maxValue 5, a sweep of
    // 180 reports 2.5.
    LaunchedEffect(experiment) {
        onChange?.invoke((experiment / 360f) * maxValue)
    }

    // The stops are fractions of a full turn of the sweep gradient. The two stops at 0.4 make a
    // hard colour edge instead of a blend, and past 0.9 the last colour holds.
    val colorStops = arrayOf<Pair<Float, Color>>(
        0.0f to Color(0xFFFF5722),
        0.4f to Color(0xFFFF5722),
        0.4f to Color(0xFF3F51B5),
        0.9f to Color(0xFF3F51B5),
    )
    val gradientBrush = Brush.sweepGradient(colorStops = *colorStops)

    // Runs after layout. For a 500 by 500 px canvas, radius = 250 - 50 - 25 = 175, so the outer
    // edge of the stroke sits padding in from the shorter side.
    val measuredModifier = modifier.onGloballyPositioned {
        width = it.size.width
        height = it.size.height
        center = Offset(x = width.toFloat() / 2, y = height.toFloat() / 2)
        radius = (width.coerceAtMost(height).toFloat()) / 2f - padding - (stroke / 2)
    }

    var touchModifier = measuredModifier.pointerInteropFilter(
        onTouchEvent = {
            val position = Offset(x = it.x, y = it.y)
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    // With radius 175 and touchStroke 80, a press counts only between 135 and 215
                    // px from the centre. Raw angles -90..-60 map to sweeps 0..30, so a press
                    // there cannot start a drag.
                    val distance = distanceOf(position, center)
                    val startAngle = angleOf(center, position)
                    // Touches inside the gap at the bottom of the arc are ignored
                    dragging = distance >= (radius - (touchStroke / 2f))
                            && distance <= (radius + (touchStroke / 2f))
                            && startAngle !in -90f..-60f
                    if (dragging) {
                        Log.e("ACTION_DOWN", startAngle.toString())
                        // Moving angle makes the effect jump the thumb to the pressed point.
                        angle = startAngle
                        // A tap may land anywhere on the ring; only a drag across the start resets.
                        last = (startAngle + 90f + 360f) % 360f
                    }
                }

                MotionEvent.ACTION_UP -> {
                    dragging = false
                }

                // Moves only change the angle while a drag that began on the ring is active.
                MotionEvent.ACTION_MOVE -> {
                    if (dragging) {
                        angle = angleOf(center, position)
                    }
                }

                else -> {
                    // Any other action is reported as not consumed.
                    return@pointerInteropFilter false
                }
            }
            true
        }
    )
    // Draws in order: a full background ring, a progress arc starting at 90 degrees (the bottom,
    // since y points down) sweeping clockwise by experiment, then the thumb. The thumb is a
    // gradient circle of radius stroke at 90 + experiment degrees, with a white circle of two
    // thirds that radius on top, leaving a coloured rim.
    Canvas(
        modifier = touchModifier,
        onDraw = {
            /**
             * Draws Background arc
             */
            drawArc(
                color = backgroundColor,
                startAngle = -240F,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = center - Offset(x = radius, y = radius),
                size = Size(width = radius * 2, height = radius * 2),
                style = Stroke(
                    width = stroke,
                    cap = cap
                )
            )

            /**
             * Draws Progress arc
             */
            drawArc(
                brush = gradientBrush,
                startAngle = 90f,
                sweepAngle = experiment,
                useCenter = false,
                topLeft = center - Offset(x = radius, y = radius),
                size = Size(width = radius * 2, height = radius * 2),
                style = Stroke(
                    width = stroke,
                    cap = cap
                )
            )
            /**
             * Draws Thumb
             */
            val angle = 90f + experiment
            val x = Math.cos(angle * Math.PI / 180f).toFloat() * radius
            val y = Math.sin(angle * Math.PI / 180f).toFloat() * radius
            drawCircle(
                brush = gradientBrush,
                radius = (stroke),
                center = center + Offset(x = x.toFloat(), y = y.toFloat())
            )

            // Inner Circle
            drawCircle(
                color = Color.White,
                radius = (stroke * 2.0 / 3.0).toFloat(),
                center = center + Offset(x = x.toFloat(), y = y.toFloat())
            )

            if (debug) {
                // Half the stroke width gives the inner and outer edges of the drawn band.
                val circleRadius = stroke / 2f
                // Outlines the full measured bounds.
                drawRect(
                    color = Color.Green,
                    topLeft = Offset.Zero,
                    size = Size(width.toFloat(), height.toFloat()),
                    style = Stroke(
                        width = 4f
                    )
                )

                // The red and blue rectangles outline the same area, inset by padding on every
                // side.
                drawRect(
                    color = Color.Red,
                    topLeft = Offset(padding, padding),
                    size = Size(
                        width.toFloat() - (padding * 2),
                        height.toFloat() - (padding * 2)
                    ),
                    style = Stroke(
                        width = 4f
                    )
                )

                drawRect(
                    color = Color.Blue,
                    topLeft = Offset(padding, padding),
                    size = Size(
                        width.toFloat() - (padding * 2),
                        height.toFloat() - (padding * 2)
                    ),
                    style = Stroke(
                        width = 4f
                    )
                )

                // The two circles mark the outer and inner edges of the stroke. The touch band is
                // wider when touchStroke exceeds stroke.
                drawCircle(
                    color = Color.Red,
                    radius = radius + circleRadius,
                    center = center,
                    style = Stroke(width = 2f)
                )
                drawCircle(
                    color = Color.Red,
                    radius = radius - circleRadius,
                    center = center,
                    style = Stroke(width = 2f)
                )
            }
        },
    )
}

/**
 * Measures the vector from p2 to p1 in screen coordinates. Called with the centre first, a touch
 * below gives -90, right 180, above 90, left 0.
 */
private fun angleOf(p1: Offset, p2: Offset): Float {
    val deltaY = p1.y - p2.y
    val deltaX = p1.x - p2.x
    return Math.toDegrees(atan2(deltaY, deltaX).toDouble()).toFloat()
}

/**
 * Straight-line distance, compared against the ring radius to find presses on the band.
 */
private fun distanceOf(p1: Offset, p2: Offset) =
    sqrt(
        ((p1.x - p2.x).square() + (p1.y - p2.y).square())
    )

private fun Float.square(): Float = this * this

/**
 * Centres a 200 dp slider with default value 3 of 5 in a full-size box and logs every reported
 * value.
 */
@Composable
fun sampleCicle() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        ZIotCircularSlider(
            modifier = Modifier.size(200.dp),
            onChange = {
                // Handle value change here
                Log.d("progress",it.toString())
            }
        )
    }
}
