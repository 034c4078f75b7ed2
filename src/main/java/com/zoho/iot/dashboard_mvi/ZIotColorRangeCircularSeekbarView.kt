/*
 * Draws a circular seekbar on a Compose Canvas and turns drags of its dot into values between
 * minValue and maxValue. Each draw paints a gray track ring. It then paints either one primary arc
 * from the start angle or one colored segment per level marker, and finally the dot. The dot's
 * center and the canvas center are stored in remembered state, which the touch filter reads. A
 * press within the dot's radius plus threshold captures that pointer's id, moves map the touch
 * angle around the center onto the range and report it through onChange, and lifting the captured
 * pointer calls onValueChangeFinished.
 */
package com.zoho.iot.dashboard_mvi

import android.content.res.Resources
import android.view.MotionEvent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.RequestDisallowInterceptTouchEvent
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.views.ui.theme.gray11
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.utils.Log
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Needs maxValue different from minValue, since every angle divides by their difference. When
 * colorList is not empty it needs at least as many colors as levelMarker has ranges, because each
 * marker's index picks its color. When enabled is false, each listed touch action is consumed
 * without changing the value.
 */
@Composable
fun ZIotColorRangeCircularSeekbarView(
    minValue: Float,
    maxValue: Float,
    value: Float,
    onChange: (value: Float) -> Unit,
    modifier: Modifier = Modifier,
    steps: Int = 0,
    startAngle: Float = 0f,
    fullAngle: Float = 360f,
    activeColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    inactiveColor: Color = MaterialTheme.colorScheme.primaryContainer,
    dotColor: Color = MaterialTheme.colorScheme.primary,
    lineWeight: Dp = 13.dp,
    lineRoundEnd: Boolean = false,
    dotRadius: Dp = 14.dp,
    dotTouchThreshold: Dp = 15.dp,
    drawInCircle: DrawScope.() -> Unit = {},
    drawDot: (DrawScope.(center: Offset, angle: Float, color: Color, dotRadius: Float) -> Unit)? = null,
    colorCondition: ColorRangeCondition = ColorRangeCondition(colorList = arrayListOf(), levelMarker = arrayListOf()),
    onValueChangeFinished: () -> Unit,
    enabled: Boolean = false,
    canvasSize: Dp = 180.dp,
) {
    // Converts the dp arguments to pixels with the system display density; for example 13.dp at
    // density 3 gives a 39 px stroke.
    val density = Resources.getSystem().displayMetrics.density
    val lineWidth = density * lineWeight.value
    val dotRadiusPx = density * dotRadius.value
    val dotTouchThresholdPx = density * dotTouchThreshold.value
    // Canvas angles start at 3 o'clock, so shifting by -90 puts a startAngle of 0 at 12 o'clock.
    val sAngle = startAngle - 90F
    val stroke = Stroke(
        width = lineWidth,
        cap = if (lineRoundEnd) StrokeCap.Round else StrokeCap.Butt,
    )
    var angle by remember { mutableFloatStateOf(0f) }
    var arcColor = dotColor
    // Dot center from the latest draw; it stays null until the first draw, and presses are
    // hit-tested only against it.
    val centerDot = remember { mutableStateOf<Offset?>(null) }
    // Canvas center from the latest draw, used as the pivot when a move is turned into an angle.
    val centerPoint = remember { mutableStateOf<Offset?>(null) }
    // Id of the pointer that grabbed the dot, or null while none holds it; only this pointer's
    // moves change the value and only its release ends the drag.
    val pointerId = remember { mutableStateOf<Int?>(null) }
    val requestDisallowInterceptTouchEvent = remember { RequestDisallowInterceptTouchEvent() }
    // Plain locals, recreated on every recomposition and shared by the touch and draw lambdas:
    // while firstDraw is true the dot is placed from mValue, after that from prevAngle.
    var prevAngle = 0f
    var firstDraw = true
    val levelValue = rememberSaveable { (mutableIntStateOf(0)) }

    if (steps > 0) {
        val stepAngle = fullAngle / steps
        val stepIndex = (prevAngle / stepAngle).roundToInt()
        prevAngle = stepIndex * stepAngle
    }

    // Seeded from value only when first created and kept across configuration changes, so a later
    // value argument does not reset it; drags write to it.
    val mValue = rememberSaveable { mutableFloatStateOf(value) }

    Canvas(
        modifier = modifier
            .size(canvasSize)
            .pointerInteropFilter(requestDisallowInterceptTouchEvent) { event ->
                fun isMovedEvent(): Boolean {
                    // Without a stored center there is no pivot yet, so the move is left
                    // unconsumed; with no captured pointer it is consumed but changes nothing.
                    val centerDotNn = centerPoint.value ?: return false
                    val pointerIndex = pointerId.value?.let { pid ->
                        event.findPointerIndex(pid)
                    } ?: return true
                    val newPos = Offset(
                        x = event.getX(pointerIndex),
                        y = event.getY(pointerIndex),
                    )
                    // A touch exactly on the center has no direction, so it is consumed without
                    // changing the value.
                    val distance = (centerDotNn - newPos).getDistance()
                    if (distance ==
                        0f
                    ) {
                        return true
                    }
                    // Screen y grows downward, so atan2 gives degrees clockwise from 3 o'clock; in
                    // single-arc mode subtracting sAngle measures from the arc's start, and mod
                    // keeps the result in 0 until 360. With startAngle 0, a touch at 3 o'clock
                    // gives 0 - (-90) = 90.
                    val newAngle = (atan2(newPos.y - centerDotNn.y, newPos.x - centerDotNn.x).toDegrees() -
                        if (colorCondition.colorList.isEmpty()) sAngle else 0f).mod(360f)
                    // Scales the angle over fullAngle onto the range: 90 degrees with fullAngle
                    // 360 and range 0..100 gives 25.
                    mValue.value = mapToRange(
                        input = newAngle,
                        outputStart = minValue,
                        outputEnd = maxValue,
                        inputEnd = fullAngle,
                    )
                    // Called on every accepted move, not only when the drag ends.
                    onChange(mValue.value)
                    // The stored angle equals the touch angle; for 90 and above the -90 and +90
                    // cancel.
                    prevAngle = if (newAngle - 90 < 0) {
                        newAngle.toFloat()
                    } else {
                        (newAngle.toFloat() - 90F + 90f)
                    }
                    return true
                }

                fun isInsideDot(): Boolean {
                    // Hit-tests the pointer that caused this action against the dot as last drawn;
                    // with dotRadius 14.dp and threshold 15.dp at density 2, a touch within 58 px
                    // of the dot's center counts.
                    val centerDotNn = centerDot.value ?: return false
                    val newPos = Offset(
                        x = event.getX(event.actionIndex),
                        y = event.getY(event.actionIndex),
                    )
                    val distance = (centerDotNn - newPos).getDistance()
                    return distance <= dotRadiusPx + dotTouchThresholdPx
                }

                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        if (enabled) {
                            // Before the first draw there is no dot to hit, so the press is left
                            // unconsumed; afterwards a press is consumed even when it misses the
                            // dot, but then no pointer is captured.
                            if (centerDot.value == null) return@pointerInteropFilter false
                            isInsideDot().also { inside ->
                                if (inside) {
                                    pointerId.value = event.getPointerId(event.actionIndex)
                                    // Keeps parent containers from taking over the gesture while
                                    // the dot is dragged.
                                    requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        }
                        true
                    }

                    // A second finger landing on the dot takes it over the same way, replacing any
                    // pointer already held.
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        if (enabled) {
                            if (centerDot.value == null) return@pointerInteropFilter false
                            isInsideDot().also { inside ->

                                if (inside) {
                                    pointerId.value = event.getPointerId(event.actionIndex)
                                    requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        }
                        true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (enabled) {
                            isMovedEvent()
                        } else {
                            true
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (enabled) {
                            // The finish callback fires only when the lifted pointer held the dot.
                            val index = event.getPointerId(event.actionIndex)
                            if (index == pointerId.value) {
                                onValueChangeFinished()
                                pointerId.value = null
                                // Lets parents intercept touches again once the captured pointer
                                // is lifted.
                                requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        true
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        if (enabled) {
                            val index = event.getPointerId(event.actionIndex)
                            if (index == pointerId.value) {
                                onValueChangeFinished()
                                pointerId.value = null
                                requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        true
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        if (enabled) {
                            // A cancel drops the captured pointer without calling
                            // onValueChangeFinished and without releasing the disallow request.
                            pointerId.value = null
                        }
                        true
                    }

                    else -> false
                }
            },
    ) {
        // Insets the ring by the larger of half the stroke and the dot radius so neither leaves
        // the canvas: a 360 px canvas with a 26 px stroke and 28 px dot gives radius 180 - 28 =
        // 152.
        val radius = (size.minDimension / 2F) - max(lineWidth / 2F, dotRadiusPx)
        val arcDiameter = radius.times(2)

        // Full gray ring drawn first as the track under the colored arcs.
        drawArc(
            color = gray11,
            startAngle = 0F,
            sweepAngle = 360F,
            useCenter = false,
            topLeft = Offset(center.x - radius, center.y - radius),
            size = Size(arcDiameter, arcDiameter),
            style = stroke,
        )
        // An empty colorList selects single-arc mode; otherwise the levelMarker ranges are drawn
        // as colored segments and touch angles are measured from 3 o'clock instead of from sAngle.
        if (colorCondition.colorList.isEmpty()) {
            // Sweep is the value's fraction of the range: value 25 in a 0..100 range sweeps 90
            // degrees. maxValue equal to minValue divides by zero.
            prevAngle = (value - minValue) / (maxValue - minValue) * 360f
            Log.e("semiAngle", "-- start angle $startAngle sweepangle $prevAngle")
            drawArc(
                color = md_theme_light_primary,
                startAngle = sAngle,
                sweepAngle = prevAngle,
                useCenter = false,
                topLeft = Offset(center.x - radius, center.y - radius),
                size = Size(arcDiameter, arcDiameter),
                style = stroke,
            )
            // On the first draw after a recomposition the dot follows mValue; later draws use
            // prevAngle, which this branch has just set from the value argument, so the dot then
            // follows value rather than the dragged mValue.
            val selectedAngle = (((mValue.value - minValue) / (maxValue - minValue)) * 360F).let {
                if (firstDraw) it else prevAngle
            }
            // The dot angle is offset by sAngle, so it is measured from the same start as the
            // arc.
            val radians = ((selectedAngle + sAngle) / 180f * PI).toFloat()
            val centerDotNew = Offset(
                x = center.x + cos(radians) * radius,
                y = center.y + sin(radians) * radius,
            )
            drawInCircle()
            if (drawDot != null) {
                drawDot(centerDotNew, selectedAngle, dotColor, dotRadiusPx)
            } else {
                drawCircle(
                    color = dotColor,
                    radius = dotRadiusPx,
                    center = centerDotNew,
                )
            }
            // Stores the new dot and canvas centers for the next press and move to test against.
            centerDot.value = centerDotNew
            centerPoint.value = center
            firstDraw = false
        } else {
            var lastEnd = 0f
            // Each marker is a range from first to second, and the drawn end clamps mValue into
            // it. With markers 0..30, 30..70, 70..100 over 0..100 and mValue 50, the first segment
            // sweeps its full 108 degrees, the second sweeps 72 from 108, the third sweeps 0.
            colorCondition.levelMarker.forEachIndexed { index, it ->
                lastEnd = if (mValue.value >= it.first && mValue.value <= it.second) {
                    // Records the segment holding mValue, whose color the dot takes; on a shared
                    // boundary the later segment wins, and when no range holds mValue the saved
                    // index stays.
                    levelValue.intValue = index
                    min(mValue.value, it.second)
                } else if (mValue.value <= it.first) {
                    it.first
                } else {
                    it.second
                }

                drawArc(
                    color = colorCondition.colorList[index],
                    startAngle = ((it.first - minValue) / (maxValue - minValue)) * 360F,
                    sweepAngle = ((lastEnd - minValue) / (maxValue - minValue)) * 360F - (((it.first - minValue) / (maxValue - minValue)) * 360F),
                    useCenter = false,
                    topLeft = Offset(center.x - radius, center.y - radius),
                    size = Size(arcDiameter, arcDiameter),
                    style = stroke,
                )
                arcColor = colorCondition.colorList[index]
            }

            // The first draw after a recomposition places the dot from mValue; later draws use
            // prevAngle, which here is the angle of the last accepted move.
            val selectedAngle = (((mValue.value - minValue) / (maxValue - minValue)) * 360F).let {
                if (firstDraw) it else prevAngle
            }

            // Angle on which the circle has to be drawn
            val radians = (selectedAngle / 180f * PI).toFloat()
            // Center of the circle on the arc path on that particular angle

            val centerDotNew = Offset(
                x = center.x + cos(radians) * radius,
                y = center.y + sin(radians) * radius,
            )
            drawInCircle()
            if (drawDot != null) {
                drawDot(centerDotNew, selectedAngle, colorCondition.colorList[levelValue.intValue], dotRadiusPx)
            } else {
                // A white disc 10 px wider than the dot is drawn first, so the colored dot shows a
                // white rim.
                drawCircle(
                    color = Color.White,
                    radius = dotRadiusPx + 10,
                    center = centerDotNew,
                )
                drawCircle(
                    color = colorCondition.colorList[levelValue.intValue],
                    radius = dotRadiusPx,
                    center = centerDotNew,
                )
            }

            centerDot.value = centerDotNew
            centerPoint.value = center
            firstDraw = false
        }
    }
}

/** Radians to degrees. */
private fun Float.toDegrees(): Float = this * 180f / PI.toFloat()

/** Maps input linearly from inputStart..inputEnd onto outputStart..outputEnd. */
private fun mapToRange(
    input: Float,
    outputStart: Float,
    outputEnd: Float,
    inputEnd: Float,
    inputStart: Float = 0f,
): Float = outputStart + (input - inputStart) * (outputEnd - outputStart) / (inputEnd - inputStart)
