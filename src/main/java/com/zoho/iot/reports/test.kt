/*
 * Draws a stepped horizontal slider in Jetpack Compose with a background track, a filled track, a
 * round thumb, a value label above the thumb and a row of tick labels below. CustomSlider1 and
 * CustomSlider share the same logic: CustomSlider1 draws a thin flat track with five plain tick
 * labels, while CustomSlider draws a thicker round-capped track with four ticks that each have a
 * bar mark. Each one remembers its own value, seeded once from a clamped initialValue. A
 * horizontal drag maps to a value, snaps it to stepSize and writes it back, and onValueChange is
 * called only when the snapped value changes. The fill, thumb and label all read that one state,
 * so they recompose together. All positions are worked out in pixels over the box width minus the
 * 24dp thumb, then turned back into dp.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * Holds the caller-side value and passes it to CustomSlider. Because the slider remembers
 * initialValue only on its first composition, this state follows the slider through onValueChange
 * but never resets it.
 */
@Composable
fun CustomSliderSample() {
    var sliderValue by remember { mutableStateOf(10f) }
    // With stepSize 2 this range gives seven snap points: 4, 6, 8, 10, 12, 14 and 16.
    val range = 4f..16f

    CustomSlider(
        valueRange = range,
        stepSize = 2f,
        initialValue = sliderValue,
        onValueChange = { sliderValue = it }
    )
}

@Composable
fun CustomSlider1(
    valueRange: ClosedFloatingPointRange<Float> = 4f..16f,
    stepSize: Float = 2f,
    initialValue: Float = 10f,
    onValueChange: (Float) -> Unit
) {
    // The value is clamped into range, so an initialValue of 20 starts at 16. remember has no
    // keys, so later changes to initialValue or valueRange do not reseed it.
    var sliderValue by remember { mutableStateOf(initialValue.coerceIn(valueRange.start, valueRange.endInclusive)) }

    val density = LocalDensity.current

    // Make labelWidth and labelHeight state values that update with density changes
    val labelWidth by remember(density) {
        // This 24dp is the same as the thumb size, and the code uses it as the thumb's width. At
        // density 2 it is 48px, so the thumb's left edge can move over widthPx - 48.
        derivedStateOf { with(density) { 24.dp.toPx() } }
    }
    val labelHeight by remember(density) {
        // Half the thumb width, which is the thumb radius (24px at density 2). It is used to line
        // up touch positions and the label with the thumb centre.
        derivedStateOf { labelWidth / 2 }
    }
    val labelOffsetX by remember(density) {
        // This is taken as the label's width; half of it (20dp) is subtracted to centre the label
        // over the thumb.
        derivedStateOf { with(density) { 40.dp.toPx() } }
    }
    val labelOffsetY by remember(density) {
        // This lifts the label 30dp above the top of the 60dp slider box.
        derivedStateOf { with(density) { 30.dp.toPx() } }
    }

    // Rounds to the nearest step counted from range.start, then clamps. For example, 9.1 on 4..16
    // with step 2 gives 5.1 / 2 = 2.55, which rounds to 3, so the result is 10. The clamp matters
    // when the range length is not a multiple of step: 15 on 4..15 rounds to 16 and is clamped
    // back to 15. The step must be positive, since a zero step divides by zero.
    fun snapToStep(value: Float, step: Float, range: ClosedFloatingPointRange<Float>): Float {
        val steps = ((value - range.start) / step).roundToInt()
        return (range.start + steps * step).coerceIn(range.start, range.endInclusive)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Slider area
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .pointerInput(Unit) {
                    // The Unit key means this detector is never restarted, so it keeps the
                    // valueRange, stepSize and onValueChange it captured when it started. It reads
                    // sliderValue through state, so it always sees the current value.
                    detectHorizontalDragGestures { change, _ ->
                        val width = size.width - labelWidth
                        // Subtracting the radius makes a touch on the thumb centre map to the
                        // thumb's value. For a 600px box at density 2, x = 300 gives (300 - 24) /
                        // 552 = 0.5, which is value 10 on 4..16. Touches outside the travel clamp
                        // to the ends.
                        val progress = ((change.position.x - labelHeight) / width).coerceIn(0f, 1f)
                        val newValue = valueRange.start + progress * (valueRange.endInclusive - valueRange.start)

                        val snappedValue = snapToStep(newValue, stepSize, valueRange)
                        // Drags that stay within one step give the same snapped value, so no state
                        // write or callback is repeated.
                        if (snappedValue != sliderValue) {
                            sliderValue = snappedValue
                            onValueChange(snappedValue)
                        }
                    }
                }
        ) {
            // The box fills the width, so this matches the size.width used by the drag handler.
            val widthPx = with(density) { maxWidth.toPx() }

            // Unfilled track from 0 to end
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .align(Alignment.Center)
            ) {
                // Drawn first so the filled track paints over it.
                drawLine(
                    color = Color(0xFFD1E4FF),
                    start = Offset(0f, size.height / 2),
                    end = Offset(size.width, size.height / 2),
                    strokeWidth = 4f,
                )
            }

            // Filled track from 0 to thumb
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .align(Alignment.Center)
            ) {
                val progress = (sliderValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)
                // Adding the full thumb width ends the fill at the thumb's right edge. With 600px,
                // a 48px thumb and progress 0.5, the fill ends at 552 * 0.5 + 48 = 324, and the
                // thumb spans 276 to 324.
                val end = (size.width - labelWidth) * progress + labelWidth
                drawLine(
                    color = Color(0xFF1976D2),
                    start = Offset(0f, size.height / 2),
                    end = Offset(end.coerceIn(0f, size.width), size.height / 2),
                    strokeWidth = 4f,
                )
            }

            // Thumb (circle)
            val thumbPosition = with(density) {
                // This offset is the thumb's left edge. It is 0 at range.start and widthPx -
                // labelWidth at the end, so the 24dp thumb stays inside the box.
                val progress = (sliderValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)
                ((widthPx - labelWidth) * progress).toDp()
            }

            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = thumbPosition.coerceIn(0.dp, with(density) { (widthPx - labelWidth).toDp() }), y = 0.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(2.dp, Color(0xFF1976D2), CircleShape)
            )

            // Label on top
            val labelX = with(density) {
                ((widthPx - labelWidth) * ((sliderValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)) - labelOffsetX / 2 + labelHeight).toDp()
            }

            // The label x is the thumb's left edge minus half the 40dp label plus the radius,
            // which centres it on the thumb. At progress 0.5 and density 2: 276 - 40 + 24 = 260px,
            // so the label centre is 300px, the same as the thumb centre. The clamp to widthPx -
            // 40dp keeps it inside the box near the ends.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(
                        x = labelX.coerceIn(
                            0.dp,
                            with(density) { (widthPx - labelOffsetX).toDp() }),
                        y = -with(density) { labelOffsetY.toDp() }
                    )
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xFF1976D2))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // toInt truncates, so whole steps from a whole start show exactly, but 10.5 would
                // show as 10.
                Text(
                    text = "${sliderValue.toInt()} px",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Step indicators
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // These labels are fixed and do not come from valueRange. SpaceBetween spreads them
            // evenly, so their spacing does not follow their values.
            listOf(4, 8, 10, 12, 16).forEach { step ->
                Text(
                    text = "$step px",
                    modifier = Modifier.alignByBaseline(),
                    color = Color(0xFF757575),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Uses the same value, drag, snap and position logic as CustomSlider1. Only the track styling and
 * the tick row differ.
 */
@Composable
fun CustomSlider(
    valueRange: ClosedFloatingPointRange<Float> = 4f..16f,
    stepSize: Float = 2f,
    initialValue: Float = 10f,
    onValueChange: (Float) -> Unit
) {
    // The value is clamped into range and remembered without keys, so a new initialValue after
    // first composition is ignored.
    var sliderValue by remember { mutableStateOf(initialValue.coerceIn(valueRange.start, valueRange.endInclusive)) }

    val density = LocalDensity.current

    // Make labelWidth and labelHeight state values that update with density changes
    val labelWidth by remember(density) {
        derivedStateOf { with(density) { 24.dp.toPx() } }
    }
    val labelHeight by remember(density) {
        // The thumb radius, used to centre touch positions and the label on the thumb.
        derivedStateOf { labelWidth / 2 }
    }
    val labelOffsetX by remember(density) {
        derivedStateOf { with(density) { 40.dp.toPx() } }
    }
    val labelOffsetY by remember(density) {
        derivedStateOf { with(density) { 30.dp.toPx() } }
    }

    fun snapToStep(value: Float, step: Float, range: ClosedFloatingPointRange<Float>): Float {
        // Uses the same nearest-step rounding and clamp to range as CustomSlider1's helper.
        val steps = ((value - range.start) / step).roundToInt()
        return (range.start + steps * step).coerceIn(range.start, range.endInclusive)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Slider area
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .pointerInput(Unit) {
                    detectHorizontalDragGestures { change, _ ->
                        val width = size.width - labelWidth
                        // A touch at the thumb centre maps to its own value. The travel is the box
                        // width minus the 24dp thumb.
                        val progress = ((change.position.x - labelHeight) / width).coerceIn(0f, 1f)
                        val newValue = valueRange.start + progress * (valueRange.endInclusive - valueRange.start)

                        val snappedValue = snapToStep(newValue, stepSize, valueRange)
                        // Only a change to a new step updates the state and calls onValueChange.
                        if (snappedValue != sliderValue) {
                            sliderValue = snappedValue
                            onValueChange(snappedValue)
                        }
                    }
                }
        ) {
            val widthPx = with(density) { maxWidth.toPx() }

            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .align(Alignment.Center)
            ) {
                // Round caps extend each end by half the 10px stroke, so the track reaches
                // slightly past the canvas edges.
                drawLine(
                    color = Color(0xFFD1E4FF),
                    start = Offset(0f, size.height / 2),
                    end = Offset(size.width, size.height / 2),
                    strokeWidth = 10f,
                    cap = StrokeCap.Round
                )
            }

            // Filled track from 0 to thumb
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .align(Alignment.Center)
            ) {
                val progress = (sliderValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)
                // The fill ends at the thumb's right edge, as in CustomSlider1; at progress 0 it
                // still covers the thumb width.
                val end = (size.width - labelWidth) * progress + labelWidth
                drawLine(
                    color = Color(0xFF1976D2),
                    start = Offset(0f, size.height / 2),
                    end = Offset(end.coerceIn(0f, size.width), size.height / 2),
                    strokeWidth = 10f,
                    cap = StrokeCap.Round
                )
            }

            // Thumb (circle)
            val thumbPosition = with(density) {
                // The thumb's left edge moves from 0 to widthPx minus the thumb width.
                val progress = (sliderValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)
                ((widthPx - labelWidth) * progress).toDp()
            }

            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = thumbPosition.coerceIn(0.dp, with(density) { (widthPx - labelWidth).toDp() }), y = 0.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(2.dp, Color(0xFF1976D2), CircleShape)
            )

            // Label on top
            val labelX = with(density) {
                ((widthPx - labelWidth) * ((sliderValue - valueRange.start) / (valueRange.endInclusive - valueRange.start)) - labelOffsetX / 2 + labelHeight).toDp()
            }

            // The label is centred over the thumb centre, then clamped so its assumed 40dp width
            // stays inside the box.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(
                        x = labelX.coerceIn(
                            0.dp,
                            with(density) { (widthPx - labelOffsetX).toDp() }),
                        y = -with(density) { labelOffsetY.toDp() }
                    )
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xFF1976D2))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "${sliderValue.toInt()} px",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Step indicators
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // SpaceBetween puts four items at the start, at about one third and two thirds of the
            // row, and at the end. On the default 4..16 range, those are roughly where 8 and 12
            // fall.
            listOf(4, 8, 12, 16).forEach { step ->
                Column(
                    modifier = Modifier.wrapContentSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A bar drawn as a tick mark, centred over its label by the parent Column.
                    Text(
                        text = "|",
                        modifier = Modifier.wrapContentWidth(),
                        color = Color(0xFF757575),
                        fontSize = 12.sp,
                    )
                    Text(
                        text = "$step px",
                        modifier = Modifier.wrapContentWidth(),
                        color = Color(0xFF757575),
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
