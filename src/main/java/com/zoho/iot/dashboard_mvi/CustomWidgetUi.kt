/*
 * Draws dashboard cards that show one measured reading as a fluid level inside an animated circle,
 * a tank outline or a battery. The public card composables wrap their content in CommonCard, whose
 * tap asks the caller to flip expansion once a period label exists. Each content composable reads
 * the widget's period, colour and data states, shows a placeholder for Idle, Error, Loading or an
 * empty measure list, and on Success looks up the reading by measure id for live widgets or by
 * data point id otherwise. The reading becomes a fill fraction, either relative to the configured
 * min and max or as a percentage. That fraction, a label and a colour from getCustomColorString go
 * to TwoWaveProgressCircle, ExactWaterTankView or BatteryIndicator, which draw on a Canvas, the
 * first two with wave phases driven by infinite transitions.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import kotlin.math.PI
import kotlin.math.sin
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import android.graphics.Paint
import androidx.compose.foundation.layout.size
import kotlin.ranges.coerceIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.res.painterResource
import androidx.compose.runtime.State
import com.zoho.iot.chartutils.getpickerTheme

/**
 * Fills a circle from the bottom up to progress, with two translucent sine waves sliding at
 * different speeds over a background, then strokes a ring border on top. When showCenter is
 * "inside" it also writes valueText in the middle. textColor is an ARGB int because the text is
 * drawn with an android.graphics.Paint on the native canvas, not with Compose text.
 */
@Composable
fun TwoWaveProgressCircle(
    progress: Float, // Progress between 0f and 1f
    modifier: Modifier = Modifier,
    waveColor1: Color = Color(0xFF00BCD4),
    waveColor2: Color = Color(0xFF0097A7),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    backgroundColor: Color = Color.LightGray, // Background color for the circle
    waveHeight: Dp = 12.dp, // Wave amplitude
    borderWidth: Dp = 2.dp,
    speed1: Float = 0.2f,
    speed2: Float = 0.4f,
    valueText: String,
    showCenter: String,
    textColor: Int = MaterialTheme.colorScheme.onSurface.toArgb()
) {

    // generateWavePath works in canvas pixels, so the amplitude is converted from dp here; 12.dp
    // at density 3 gives 36 px.
    val waveHeightPx = with(LocalDensity.current) { waveHeight.toPx() }

    // A single remembered infinite transition drives both phase animations, so the waves keep
    // running across recompositions instead of restarting whenever progress or the text changes.
    val infiniteTransition = rememberInfiniteTransition()

    // The phase runs linearly from 0 to 2π and then jumps back to 0. The jump does not show
    // because sin repeats every 2π. One cycle lasts 3000 / speed1 ms: the default 0.2 gives 15000
    // ms, so a larger speed means a faster wave.
    val waveOffset1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = (3000 / speed1).toInt(), // Adjust speed for first wave
                easing = LinearEasing
            )
        )
    )

    // Works like the first phase but uses speed2: the default 0.4 gives 7500 ms, twice as fast as
    // the first wave, so the two crests keep drifting against each other.
    val waveOffset2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = (3000 / speed2).toInt(), // Adjust speed for second wave
                easing = LinearEasing
            )
        )
    )

    Canvas(modifier = modifier) {
        val canvasWidth = size.width
        val canvasHeight = size.height
        // The circle is inscribed in the shorter side and centred, so a 400 × 123 px canvas gets a
        // radius of 61.5 px centred at (200, 61.5).
        val radius = size.minDimension / 2f
        val center = Offset(canvasWidth / 2, canvasHeight / 2)
        // circleBounds is a square around the centre, so the oval added below is a true circle.
        // The fluid level, by contrast, is measured over the whole canvas height, which matches
        // the circle's diameter only when height is the shorter side, as with the full-width, 123
        // dp high box the circle card uses.
        val circleBounds = Rect(center = center, radius = radius)

        // Calculate the initial fluid level based on progress
        val fluidLevel = canvasHeight * (1 - progress)

        // Path to draw fluid inside the circle with waves
        val circleClipPath = Path().apply {
            // The oval path is used only as a clip, so the fill never spills into the canvas
            // corners outside the circle.
            addOval(circleBounds)
        }

        // Apply clipping ONLY to fluid drawing, without affecting the border
        clipPath(circleClipPath, clipOp = ClipOp.Intersect) {
            // The rectangle covers the whole canvas, but the clip leaves only the disc visible.
            // Order matters: background first, then the first wave, then the second over it, so
            // the translucent waves blend with each other and with the background. progress is not
            // clamped here, so values beyond 0..1 move the wave line above the top or below the
            // bottom of the canvas, and only the part inside the clip shows.
            drawRect(
                color = backgroundColor, // Background color for the circle
                topLeft = Offset.Zero,
                size = size
            )

            // First wave
            drawPath(
                path = generateWavePath(
                    width = canvasWidth,
                    height = canvasHeight,
                    phase = waveOffset1,
                    frequency = 1.5f,
                    amplitude = waveHeightPx,
                    fluidLevel = fluidLevel
                ),
                color = waveColor1.copy(alpha = 0.6f)
            )

            // Second wave, with a different phase (offset by π/2)
            drawPath(
                path = generateWavePath(
                    width = canvasWidth,
                    height = canvasHeight,
                    phase = waveOffset2 + PI.toFloat() / 2f,
                    frequency = 1.2f,
                    amplitude = waveHeightPx * 0.6f, // Slightly different amplitude for contrast
                    fluidLevel = fluidLevel
                ),
                color = waveColor2.copy(alpha = 0.5f)
            )
        }

        // Draw the circular border separately (outside clipped area)
        drawCircle(
            color = borderColor, // Border color
            radius = radius - borderWidth.toPx() / 2f,
            center = center,
            style = Stroke(width = borderWidth.toPx())
        )

        // Text is drawn only for the exact string "inside". Any other value, such as "outside" or
        // "none", leaves the circle without text; for "outside" CustomShapeCircleContent prints
        // the value under the circle instead. The text is drawn after the border, so it sits over
        // both waves and ring.
        if (showCenter == "inside") {
            drawContext.canvas.nativeCanvas.apply {
                // The paint and typeface are built inside the draw block, so they are rebuilt each
                // time the canvas redraws, which the running phase animations cause every frame.
                // Text size is 12% of the shorter side: a 123 px high circle gets 14.76 px text.
                val textPaint = android.graphics.Paint().apply {
                    color = textColor
                    textSize = size.minDimension * 0.12f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                    typeface =
                        ResourcesCompat.getFont(
                            IOTDelegate.applicationContext(),
                            R.font.roboto_bold
                        )
                }
                // The y argument of drawText is the baseline. Moving it down by a third of the
                // text size keeps the glyphs roughly vertically centred: a 36 px text size puts
                // the baseline 12 px below the centre.
                drawText(
                    valueText,
                    canvasWidth / 2f,
                    canvasHeight / 2f + textPaint.textSize / 3,
                    textPaint
                )
            }
        }
    }
}

/**
 * Builds a closed shape whose top edge is a sine curve around fluidLevel and whose other edges run
 * down the right side, along the bottom and back up the left, so filling it paints everything
 * under the wave. Screen y grows downward, so a positive sine value pushes the surface lower.
 */
private fun generateWavePath(
    width: Float,
    height: Float,
    phase: Float,
    frequency: Float,
    amplitude: Float,
    fluidLevel: Float
): Path {
    return Path().apply {
        moveTo(0f, fluidLevel)
        // Adds one point per whole pixel from 0 to width.toInt() inclusive. A width of 300.6 gives
        // 301 points at x 0..300, and the next lineTo then reaches the exact right edge at 300.6.
        // Path size grows with the canvas width.
        for (x in 0..width.toInt()) {
            // frequency counts sine cycles across the width, so 1.5 gives one and a half waves.
            // Increasing phase moves the pattern left, and a full 2π shifts it by width /
            // frequency pixels. Example: phase 0, frequency 1.5, width 300, x 50 gives an angle of
            // 2π·1.5·50/300 = π/2, so sin is 1 and y = fluidLevel + amplitude.
            val y = fluidLevel + amplitude * sin(2 * Math.PI * frequency * x / width + phase).toFloat()
            lineTo(x.toFloat(), y)
        }
        // These two corners are at the canvas bottom, not on the circle, so the fill relies on the
        // caller's clip to take the circle's shape.
        lineTo(width, height)
        lineTo(0f, height)
        close()
    }
}

// ExactWaterTankView draws an animated water tank: two phase-shifted waves clipped to the
// tank outline, the tank border with its top tab, and an optional centered label.
@Composable
fun ExactWaterTankView(
    levelFraction: Float,
    label: String,
    modifier: Modifier = Modifier.width(86.75.dp).height(120.dp),
    waveColor1: Color = Color(0xFF2196F3),
    waveColor2: Color = Color(0xFF90CAF9),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    showCenter: String,
    textColor: Int = MaterialTheme.colorScheme.onSurface.toArgb()
) {
    // The amplitude is fixed at 10 dp and cannot be passed in; the second wave uses 60% of it,
    // which is 6 dp.
    val waveAmplitude = with(androidx.compose.ui.platform.LocalDensity.current) { 10.dp.toPx() }

    val infiniteTransition = androidx.compose.animation.core.rememberInfiniteTransition()
    // Each cycle of the first phase lasts a fixed 3000 ms, with no speed parameter as the circle
    // has.
    val animatedPhase1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation = androidx.compose.animation.core.tween(3000, easing = androidx.compose.animation.core.LinearEasing)
        )
    )
    // Each cycle of the second phase lasts 2000 ms, so this wave moves one and a half times as
    // fast as the first.
    val animatedPhase2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation = androidx.compose.animation.core.tween(2000, easing = androidx.compose.animation.core.LinearEasing)
        )
    )
    // The Column stacks the tank canvas and an 8 dp spacer, centred horizontally. modifier sizes
    // only the canvas, so the spacer always adds height under it.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Canvas(modifier = modifier) {
            val w = size.width
            val h = size.height
            // The water surface is measured from the top of the whole canvas, tab strip included:
            // levelFraction 0.5 with h 240 gives y 120. The fraction is not clamped, so 1 puts the
            // surface at y 0, above the rim where the clip hides it.
            val maxWaterY = (1 - levelFraction) * h

            // All shape sizes scale with the canvas. For w 200 and h 240, sideInset is 16 px (how
            // far the top edge pulls in and how tall the shoulders are), bottomChamfer is 8 px and
            // the tab is 14.4 px high.
            val sideInset = w * 0.08f
            val bottomChamfer = w * 0.04f
            val tabHeightRatio = 0.06f

            // The rim lies 4 px below the tab's height: with h 240 it is at 18.4.
            val topRimY = 4f + (h * tabHeightRatio)

            // The tab is centred: w 200 gives a 50 px tab starting at x 75, touching the canvas
            // top. It is only stroked, so its inside stays empty, and it is drawn before the clip,
            // so the water never covers it. The stroke widths in this view are raw pixels, not dp,
            // so they do not scale with screen density.
            val tabWidth = w * 0.25f
            val tabHeight = h * tabHeightRatio
            val tabX = (w - tabWidth) / 2f
            val tabY = 0f
            val topCornerRadius = 2.dp.toPx()
            drawRoundRect(
                color = borderColor,
                topLeft = Offset(tabX, tabY),
                size = Size(tabWidth, tabHeight),
                cornerRadius = CornerRadius(topCornerRadius, topCornerRadius),
                style = Stroke(width = 4f)
            )

            // Traces the body clockwise from the rim's left inset: the top edge between the
            // insets, slanted shoulders out to full width, straight sides, then 45-degree chamfers
            // at the bottom corners. For w 200 and h 240 the points are (16,18.4), (184,18.4),
            // (200,34.4), (200,232), (192,240), (8,240), (0,232), (0,34.4).
            val borderPath = Path().apply {
                moveTo(sideInset, topRimY)
                lineTo(w - sideInset, topRimY)

                lineTo(w, topRimY + sideInset)

                lineTo(w, h - bottomChamfer)

                lineTo(w - bottomChamfer, h)

                lineTo(bottomChamfer, h)

                lineTo(0f, h - bottomChamfer)

                lineTo(0f, topRimY + sideInset)

                close()
            }

            // Both waves are clipped to the body outline, so the water takes the tank's shape and
            // anything above the rim, tab area included, stays hidden.
            clipPath(borderPath) {
                // Built the same way as generateWavePath with frequency 1, so exactly one full
                // wave spans the width, but written inline rather than calling that helper.
                val wave1 = Path().apply {
                    moveTo(0f, maxWaterY)
                    for (x in 0..w.toInt()) {
                        val y = maxWaterY + waveAmplitude * kotlin.math.sin(2 * Math.PI * x / w + animatedPhase1)
                        lineTo(x.toFloat(), y.toFloat())
                    }
                    lineTo(w, h)
                    lineTo(0f, h)
                    close()
                }
                drawPath(wave1, color = waveColor1.copy(alpha = 0.6f))

                val wave2 = Path().apply {
                    moveTo(0f, maxWaterY)
                    for (x in 0..w.toInt()) {
                        // The second wave is drawn with 60% of the amplitude, a quarter-cycle
                        // (π/2) phase offset and its own faster phase, so its crests do not line
                        // up with the first wave's.
                        val y = maxWaterY + waveAmplitude * 0.6f * kotlin.math.sin(2 * Math.PI * x / w + animatedPhase2 + Math.PI / 2)
                        lineTo(x.toFloat(), y.toFloat())
                    }
                    lineTo(w, h)
                    lineTo(0f, h)
                    close()
                }
                drawPath(wave2, color = waveColor2.copy(alpha = 0.5f))
            }

            // The outline is stroked after the water, so the border line covers the jagged wave
            // ends at the tank walls.
            drawPath(borderPath, color = borderColor, style = Stroke(width = 4f))

            // The label works as in the circle: 12% of the shorter side (w 200 gives 24 px) with
            // the baseline a third of that below mid-height. Mid-height is taken over the whole
            // canvas, tab strip included, not over the body alone.
            if (showCenter == "inside") {
                val textPaint = android.graphics.Paint().apply {
                    color = textColor
                    textSize = size.minDimension * 0.12f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                    typeface = androidx.core.content.res.ResourcesCompat.getFont(
                        com.zoho.iot.IOTDelegate.applicationContext(),
                        com.zoho.iot.R.font.roboto_bold
                    )
                }


                drawContext.canvas.nativeCanvas.drawText(
                    label,
                    w / 2,
                    h / 2 + textPaint.textSize / 3,
                    textPaint
                )

            }

        }
        // Every tank gets this fixed 8 dp gap under it, in addition to any spacing the caller
        // adds.
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))

    }
}


// Battery indicator composables: they draw a battery body, a level fill and a
// tip on a canvas, with an optional centred label.


@Composable
fun BatteryIndicator(
    modifier: Modifier = Modifier
        .size(110.dp, 48.dp),
    level: Float, // 0f to 1f
    fillColor: Color = Color(0xFF81C784),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    backgroundColor: Color = Color(0xFFFFFFFF),
    showCenter: String
) {
    // Paints four layers in order: background, fill, border and terminal, each over the ones
    // before. This overload draws no text and uses level as given, so a level below 0 or above 1
    // gives a fill with negative width or one wider than the body.
    Canvas(modifier = modifier) {
        val strokeWidth = 2.dp.toPx()
        val borderRadius = size.height * 0.2f
        // The body takes 90% of the width and the terminal 6%, leaving the last 4% of the canvas
        // empty. At 110 × 48 px the body is 99 px wide, and the terminal spans x 99 to 105.6 and
        // is 19.2 px tall, starting at y 14.4.
        val bodyWidth = size.width * 0.9f
        val terminalWidth = size.width * 0.06f
        val bodyHeight = size.height

        val batteryRect = Rect(Offset.Zero, Size(bodyWidth, bodyHeight))
        // The fill starts one stroke width in from the top-left and is two stroke widths narrower
        // and shorter than the body, so it sits inside the border. With a 99 px body, a 2 px
        // stroke and level 0.75 the fill is 71.25 px wide and 44 px tall. Its corner radius is 0.8
        // of the body's, so its curve stays inside the border's.
        val fillWidth = (bodyWidth - (strokeWidth * 2)) * level
        val fillRect = Rect(
            Offset(strokeWidth, strokeWidth),
            Size(fillWidth, bodyHeight - (strokeWidth * 2))
        )
        val terminalRect = Rect(
            Offset(bodyWidth, bodyHeight * 0.3f),
            Size(terminalWidth, bodyHeight * 0.4f)
        )

        // Background
        drawRoundRect(
            color = backgroundColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius)
        )

        // Fill level
        drawRoundRect(
            color = fillColor,
            topLeft = fillRect.topLeft,
            size = fillRect.size,
            cornerRadius = CornerRadius(borderRadius * 0.8f)
        )

        // Border
        drawRoundRect(
            color = borderColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius),
            style = Stroke(strokeWidth)
        )

        // Terminal cap (right side tip)
        drawRoundRect(
            color = borderColor,
            topLeft = terminalRect.topLeft,
            size = terminalRect.size,
            cornerRadius = CornerRadius(borderRadius / 2f)
        )
    }
}

/**
 * Has the same geometry as the overload above, plus level clamping and an optional label. The
 * other overload has no label or textColor parameter and needs showCenter, so any call that passes
 * label or textColor, or leaves out showCenter, resolves here. Both the preview and the battery
 * card are such calls.
 */
@Composable
fun BatteryIndicator(
    modifier: Modifier = Modifier
        .size(110.dp, 48.dp), // width : height = ~2.3:1
    level: Float, // 0f to 1f
    fillColor: Color = Color(0xFF81C784),
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    backgroundColor: Color = Color.White,
    textColor: Int = MaterialTheme.colorScheme.onSurface.toArgb(),
    showCenter: String = "none",
    label: String = ""
) {
    Canvas(modifier = modifier) {
        val strokeWidth = 2.dp.toPx()
        val borderRadius = size.height * 0.2f
        val bodyWidth = size.width * 0.9f
        val terminalWidth = size.width * 0.06f
        val bodyHeight = size.height

        val batteryRect = Rect(Offset.Zero, Size(bodyWidth, bodyHeight))
        // coerceIn keeps the fill inside the body: 1.3 draws a full fill and -0.2 draws one of
        // zero width.
        val fillWidth = (bodyWidth - (strokeWidth * 2)) * (level.coerceIn(0f, 1f))
        val fillRect = Rect(
            Offset(strokeWidth, strokeWidth),
            Size(fillWidth, bodyHeight - (strokeWidth * 2))
        )
        val terminalRect = Rect(
            Offset(bodyWidth, bodyHeight * 0.3f),
            Size(terminalWidth, bodyHeight * 0.4f)
        )

        // Background
        drawRoundRect(
            color = backgroundColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius)
        )

        // Fill level
        drawRoundRect(
            color = fillColor,
            topLeft = fillRect.topLeft,
            size = fillRect.size,
            cornerRadius = CornerRadius(borderRadius * 0.8f)
        )

        // Border
        drawRoundRect(
            color = borderColor,
            topLeft = batteryRect.topLeft,
            size = batteryRect.size,
            cornerRadius = CornerRadius(borderRadius),
            style = Stroke(strokeWidth)
        )

        // Terminal cap (right side tip)
        drawRoundRect(
            color = borderColor,
            topLeft = terminalRect.topLeft,
            size = terminalRect.size,
            cornerRadius = CornerRadius(borderRadius / 2f)
        )

        // Draw text only if showCenter == "inside"
        if (showCenter == "inside" && label.isNotEmpty()) {
            // Text size is 20% of the shorter side, a larger share than the circle's and tank's
            // 12% because the battery is short: a 48 px high canvas gives 9.6 px text.
            val paint = Paint().apply {
                color = textColor
                textSize = size.minDimension * 0.2f
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
                typeface = ResourcesCompat.getFont(IOTDelegate.applicationContext(), R.font.roboto_bold)
            }


            // The x position is the middle of the whole canvas, terminal and empty strip included,
            // not of the body: a 110 px canvas puts the text at x 55 while the body's middle is at
            // 49.5. The baseline sits 3.2 px below centre for 9.6 px text.
            drawContext.canvas.nativeCanvas.drawText(
                label,
                size.width / 2,
                size.height / 2 + paint.textSize / 3f, // adjust vertical position
                paint
            )
        }
    }
}

/**
 * Preview for the Compose tooling: one battery at 75% with the default "none" overlay and an empty
 * label, so no text is drawn.
 */
@Preview(showBackground = true)
@Composable
fun TwoWavePreview() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        BatteryIndicator(
            level = 0.75f,   // 75% full
            label = ""
        )
    }
}

/**
 * Card for a circle widget. The caller owns the expansion state: the tap only reports the widget
 * and the wanted new value, and nothing changes until the caller updates isExpand. The drill-down
 * callback defaults to doing nothing, so a long press has no effect unless a caller supplies one.
 */
@Composable
fun CustomShapeCircle(
    circle: ZIotShapeCircle,
    expandOnclick: (ZIotShapeCircle, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    showDrillDownSheet: (
        state: String,
        circleLabel : String,
        crmId : String,
        deviceExecutionId : String,
        executionTime : String,
        canShowEditDrillDown: Boolean,
        color : String,
        actualExecutionTime : String,

    ) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // Reading through a delegate during composition ties this composable to the period state, so
    // the click lambda is rebuilt with the current label whenever the period changes.
    val periodData by circle.periodData
    val color by circle.color

    CommonCard(
        // Only circles with a selected period label can be expanded
        onClick = {
            if (periodData.label.isNotEmpty()) {
                // Passes the negation of the current flag, so each tap asks to toggle between
                // expanded and collapsed.
                expandOnclick(circle, !circle.isExpand)
            }
        },
        content = {
            CustomShapeCircleContent(circle, showDrillDownSheet, periodOnclick, circle.periodData, circle.color)
        }
    )
}

// Content of the custom shape circle card: the header, the wave progress circle with its
// value text, and the period expand control.
@Composable
private fun CustomShapeCircleContent(
    customShapeCircle: ZIotShapeCircle,
    customShapeCircleItemClick: (
        String,
        String,
        String,
        String,
        String,
        Boolean,
        String,
        String
    ) -> Unit,
    customShapeCircleOnPeriodClick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    zIotWidgetPeriodState: MutableState<PeriodObject>,
    zIotCustomColorState: MutableState<ZIotCustomColor>
) {
    // The layout runs from top to bottom: header, value area, then the period expander.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Read through a delegate, so a change in the live-stream flag recomposes the header.
        val isLiveStream by customShapeCircle.isLiveStream
        WidgetCustomCardHeader(
            customShapeCircle,
            zIotWidgetPeriodState.value.label,
            customShapeCircle.isGlobalPeriod,
            isLiveStream
        )

        // A long press on the value area opens drill-down only for widgets that are not live and
        // have at least one measure. It uses the first measure and fixed "" and false arguments in
        // the same positions as the other cards. The tap handler passed at the end is an empty
        // lambda, so a plain tap here does nothing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = {
                        if (!customShapeCircle.isLive) {

                            customShapeCircle.viewConfig.measureData
                                .firstOrNull()?.let {
                                    customShapeCircleItemClick(
                                        customShapeCircle.id,
                                        "",
                                        it.measureid,
                                        it.dataPointId,
                                        customShapeCircle.name,
                                        false,
                                        "",
                                        it.aggregation
                                    )
                                }
                        }
                    }
                ) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A delegated property cannot be smart cast, so each Success branch below casts
            // customShape explicitly before reading its data.
            val customShape by customShapeCircle.customShapeData

            // Idle, Error and Loading show placeholders, Error with a taller 250 dp box. A Success
            // with no measures also shows a placeholder, which is what lets the branches below
            // index measureData[0] without an empty-list check.
            when (customShape) {
                is ZIotCustomShapeValueState.Idle -> {
                    DialEmptyData(cardHeight = 200.dp, emptyIcon = R.drawable.empty_card)
                }
                is ZIotCustomShapeValueState.Error -> {
                    DialEmptyData(cardHeight = 250.dp, emptyIcon = R.drawable.empty_card)
                }
                ZIotCustomShapeValueState.Loading -> {
                    DialLoadingBoxUi(cardHeight = 200.dp)
                }
                is ZIotCustomShapeValueState.Success -> if (customShapeCircle.viewConfig.measureData.isEmpty()) {
                    DialEmptyData(cardHeight = 200.dp, emptyIcon = R.drawable.empty_card)
                } else {
                    // With a min and max the value is scaled into that range, otherwise it is read as a percentage
                    if (customShapeCircle.viewConfig.maxValue.isNotEmpty() && customShapeCircle.viewConfig.minValue.isNotEmpty()) {
                        // Live widgets look up the reading by the first measure's id, others by
                        // its dataPointId; the four branches differ only in that key and in how
                        // progress is scaled. With a range, progress is (value − min) / (max −
                        // min): min 0, max 200 and reading "50" give 0.25, while "250" gives 1.25,
                        // which is not clamped. toFloat throws NumberFormatException if the
                        // reading, min or max is not a number.
                        if (customShapeCircle.isLive) {
                            // A missing map entry becomes an empty string through orEmpty, so the
                            // ifEmpty fallback below catches it.
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].id].orEmpty()
                            // The "0.0" fallback is also shown as text, so a missing reading reads
                            // "0.0%" or "0.0" followed by the unit.
                            val value = shapeValue.ifEmpty { "0.0" }

                            // Both wave colours come from the first measure's customColor,
                            // resolved against the card's colour state. The 14 dp wave height
                            // replaces the 12 dp default, and the circle fills the card width at
                            // 123 dp high.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat() - customShapeCircle.viewConfig.minValue.toFloat()) / (customShapeCircle.viewConfig.maxValue.toFloat() - customShapeCircle.viewConfig.minValue.toFloat())),
                                waveColor1 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                waveColor2 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                waveHeight = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                valueText = "$value${
                                    if (customShapeCircle.viewConfig.isShowPercentage) {
                                        "%"
                                    } else {
                                        customShapeCircle.viewConfig.measureData[0].unit
                                    }
                                }",
                                showCenter = customShapeCircle.viewConfig.valueOverlay
                            )
                            // This 12 dp gap follows the circle whatever the overlay setting.
                            Spacer(modifier = Modifier.height(12.dp))

                            // "outside" repeats the same value text under the circle; "inside" has
                            // already drawn it in the circle, and any other value shows it in
                            // neither place.
                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (customShapeCircle.viewConfig.isShowPercentage) {
                                            "%"
                                        } else {
                                            customShapeCircle.viewConfig.measureData[0].unit
                                        }
                                    }",
                                )
                                Spacer(modifier = Modifier.height(12.dp))

                            }

                        } else {
                            // The non-live lookup uses dataPointId; a missing key again falls back
                            // to "0.0".
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].dataPointId].orEmpty()
                            val value = shapeValue.ifEmpty { "0.0" }
                            // Same drawing as the live branch, so only the data key differs
                            // between the two range branches.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat() - customShapeCircle.viewConfig.minValue.toFloat()) / (customShapeCircle.viewConfig.maxValue.toFloat() - customShapeCircle.viewConfig.minValue.toFloat())),
                                waveColor1 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                waveColor2 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                waveHeight = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                valueText = "$value${
                                    if (customShapeCircle.viewConfig.isShowPercentage) {
                                        "%"
                                    } else {
                                        customShapeCircle.viewConfig.measureData[0].unit
                                    }
                                }",
                                showCenter = customShapeCircle.viewConfig.valueOverlay
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (customShapeCircle.viewConfig.isShowPercentage) {
                                            "%"
                                        } else {
                                            customShapeCircle.viewConfig.measureData[0].unit
                                        }
                                    }",
                                )
                                Spacer(modifier = Modifier.height(12.dp))

                            }
                        }
                    } else {
                        // Without a full range the reading counts as a percentage: value / 100 is
                        // clamped to 0..1, so "75" gives 0.75, "150" gives 1 and "-5" gives 0.
                        if (customShapeCircle.isLive) {
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].id].orEmpty()
                            val value = shapeValue.ifEmpty { "0.0" }
                            // Apart from the clamped percentage progress, these arguments match
                            // the range branches, including the suffix choice between "%" and the
                            // unit.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat()) / (100)).coerceIn(
                                    0f,
                                    1f
                                ),
                                waveColor1 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                waveColor2 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                waveHeight = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                valueText = "$value${
                                    if (customShapeCircle.viewConfig.isShowPercentage) {
                                        "%"
                                    } else {
                                        customShapeCircle.viewConfig.measureData[0].unit
                                    }
                                }",
                                showCenter = customShapeCircle.viewConfig.valueOverlay
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (customShapeCircle.viewConfig.isShowPercentage) {
                                            "%"
                                        } else {
                                            customShapeCircle.viewConfig.measureData[0].unit
                                        }
                                    }",
                                )
                                Spacer(modifier = Modifier.height(12.dp))

                            }
                        } else {
                            // The non-live percentage branch looks up the reading by dataPointId.
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].dataPointId].orEmpty()
                            val value = shapeValue.ifEmpty { "0.0" }
                            // Unlike the other three branches, this text always ends in "%",
                            // whatever isShowPercentage and the measure's unit are.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat()) / (100)).coerceIn(
                                    0f,
                                    1f
                                ),
                                waveColor1 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                waveColor2 = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                waveHeight = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                valueText = "$value%",
                                showCenter = customShapeCircle.viewConfig.valueOverlay
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            // The text under the circle also always ends in "%" in this branch, so
                            // it matches the text drawn inside.
                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value%",
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }

            }

        }

        //==========//PERIOD EXPAND =====================
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 16.dp),
            isExpand = customShapeCircle.isExpand,
            period = zIotWidgetPeriodState.value,
            label = zIotWidgetPeriodState.value.label,
            customShapeCircle.id,
            onPeriodSelected = remember(customShapeCircleOnPeriodClick, customShapeCircle) {
                { periodId, startTimeVal, endTimeVal ->
                    customShapeCircleOnPeriodClick(
                        periodId,
                        startTimeVal,
                        endTimeVal,
                        customShapeCircle
                    )
                    // The period lambda is remembered per callback and per circle, so
                    // PeriodExpandUi gets the same instance across recompositions. Ending in Unit
                    // makes the lambda's result Unit explicitly.
                    Unit
                }
            },
        )
    }
}

/**
 * Tank card: tapping the card toggles expansion once a period is selected; the tank is drawn by
 * customShapeTankContent below.
 */
@Composable
fun CustomShapeTank(
    aWidget: ZIotShapeTank,
    expandOnclick: (ZIotShapeTank, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // This keeps the MutableState itself, not its value, and the click lambda reads .value only
    // when tapped, so the empty-label check always sees the current period.
    val periodData = aWidget.periodData
    CommonCard(onClick = {
        if (periodData.value.label.isNotEmpty()) {
            // Reports the widget with the negated flag; the caller decides whether to store it.
            expandOnclick(aWidget, !aWidget.isExpand)
        }
    }) {
        // periodOnclick takes a ZIotCustomShapeWidget while the content expects a callback taking
        // ZIotShapeTank. Kotlin function types accept the wider parameter type there, so the call
        // compiles because ZIotShapeTank is a ZIotCustomShapeWidget.
        customShapeTankContent(aWidget, showDrillDownSheet, periodOnclick, periodData, aWidget.color)
    }
}

/**
 * Content of a custom shape tank card: its header, its clickable area with the
 * tank view for each data state, and the period expander.
 */
@Composable
private fun customShapeTankContent(
    customShapeCard: ZIotShapeTank,
    widgetClicked: (String, String, String, String, String, Boolean, String, String) -> Unit,
    periodClicked: (String, String, String, ZIotShapeTank) -> Unit,
    period: MutableState<PeriodObject>,
    customColorData: MutableState<ZIotCustomColor>
) {
    // As in the circle card, the header, the value area and the period expander are stacked top to
    // bottom.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isLiveStream.value is read here during composition, so a change to it recomposes this
        // content.
        WidgetCustomCardHeader(
            widget = customShapeCard,
            period = period.value.label,
            isGlobalPeriod = customShapeCard.isGlobalPeriod,
            isLiveStream = customShapeCard.isLiveStream.value
        )
        // Here a tap, not a long press, opens drill-down, and the long-press handler does nothing,
        // the reverse of the circle card. The tap lambda is remembered per card and per callback.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = remember(customShapeCard, widgetClicked) {
                        {
                            // Live tanks never open drill-down, and neither do tanks without a
                            // measure, because of the null check on the first measure.
                            if (!customShapeCard.isLive) {
                                val measureObject =
                                    customShapeCard.viewConfig.measureData.firstOrNull()
                                if (measureObject != null) {
                                    widgetClicked(
                                        customShapeCard.id,
                                        "",
                                        measureObject.measureid,
                                        measureObject.dataPointId,
                                        customShapeCard.name,
                                        false,
                                        "",
                                        measureObject.aggregation)
                                }
                            }
                        }
                    },
                    onLongClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // customShapeData is the state object, so each Success branch below reads .value again
            // and casts it before reaching data.
            val customShapeData = customShapeCard.customShapeData
            // The branches mirror the circle card: placeholders for Idle, Error (250 dp), Loading
            // and an empty measure list, otherwise one of four draw branches.
            when (customShapeData.value) {
                is ZIotCustomShapeValueState.Idle -> {
                    DialEmptyData(
                        cardHeight = 200.dp,
                        emptyIcon = R.drawable.empty_card
                    )
                }

                is ZIotCustomShapeValueState.Error -> {
                    DialEmptyData(
                        cardHeight = 250.dp,
                        emptyIcon = R.drawable.empty_card
                    )
                }

                ZIotCustomShapeValueState.Loading -> {
                    DialLoadingBoxUi(
                        cardHeight = 200.dp
                    )
                }

                is ZIotCustomShapeValueState.Success -> if (customShapeCard.viewConfig.measureData.isEmpty()) {
                    // This empty-list check is what lets the branches below index measureData[0].
                    DialEmptyData(cardHeight = 200.dp, emptyIcon = R.drawable.empty_card)
                } else {
                    // With a configured range the fill is relative to min/max, otherwise the value is a percentage
                    if ((customShapeCard.viewConfig.maxValue.length > 0) && (customShapeCard.viewConfig.minValue.length > 0)) {
                        if (customShapeCard.isLive) {
                            // Live cards read the reading keyed by the first measure's id;
                            // historical cards (line 135) key by its dataPointId instead. A
                            // missing key becomes an empty string, which falls back to "0.0".
                            val value = (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                customShapeCard.viewConfig.measureData[0].id
                            ).orEmpty().ifEmpty { "0.0" }

                            // With a range, levelFraction is (value − min) / (max − min) and is
                            // not clamped: min 0, max 1000 and reading "250" give 0.25, putting
                            // the water surface 75% of the canvas height down from the top. The
                            // tank's size here matches ExactWaterTankView's own default.
                            ExactWaterTankView(
                                levelFraction = ((value.toFloat() - customShapeCard.viewConfig.minValue.toFloat()) / (customShapeCard.viewConfig.maxValue.toFloat() - customShapeCard.viewConfig.minValue.toFloat())),
                                label = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),
                                waveColor1 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                waveColor2 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                showCenter = customShapeCard.viewConfig.valueOverlay,
                            )

                            // This 12 dp gap is added below the tank's own 8 dp spacer.
                            Spacer(modifier = Modifier.height(12.dp))
                            // Only "outside" shows the value again under the tank; the suffix
                            // logic is the same as for the label, written with the condition
                            // inverted.
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }

                        } else {
                            // Non-live tanks look up their reading by the first measure's
                            // dataPointId.
                            val value =
                                (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                    customShapeCard.viewConfig.measureData[0].dataPointId
                                ).orEmpty().ifEmpty { "0.0" }

                            // Apart from the data key, this is the same tank as in the live range
                            // branch.
                            ExactWaterTankView(
                                levelFraction = (((value.toFloat() - customShapeCard.viewConfig.minValue.toFloat()) / (customShapeCard.viewConfig.maxValue.toFloat() - customShapeCard.viewConfig.minValue.toFloat()))),
                                label = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),

                                waveColor1 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                waveColor2 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                showCenter = customShapeCard.viewConfig.valueOverlay,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }

                        }
                    } else {
                        // Without a full min and max the reading counts as a percentage of the
                        // tank.
                        if (customShapeCard.isLive) {
                            val value =
                                (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                    customShapeCard.viewConfig.measureData[0].id
                                ).orEmpty().ifEmpty { "0.0" }

                            // value / 100 is clamped here, so "42" gives 0.42 and "120" gives a
                            // level of exactly 1.
                            ExactWaterTankView(
                                levelFraction = (((value.toFloat() / (100)).coerceIn(
                                    0f,
                                    1f
                                ))),
                                label = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),
                                waveColor1 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                waveColor2 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                showCenter = customShapeCard.viewConfig.valueOverlay,
                            )

                            Spacer(modifier = Modifier.height(12.dp))
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        } else {
                            // The non-live percentage branch looks up the reading by dataPointId,
                            // with the same "0.0" fallback.
                            val value =
                                (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                    customShapeCard.viewConfig.measureData[0].dataPointId
                                ).orEmpty().ifEmpty { "0.0" }

                            // Same clamped percentage as the live branch, so only the data key
                            // differs.
                            ExactWaterTankView(
                                levelFraction = (((value.toFloat() / 100).coerceIn(
                                    0f,
                                    1f
                                ))),
                                label = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),
                                waveColor1 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                waveColor2 = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                showCenter = customShapeCard.viewConfig.valueOverlay,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }
            }
        }
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 16.dp),
            isExpand = customShapeCard.isExpand,
            period = period.value,
            label = period.value.label,
            widgetId = customShapeCard.id,
            onPeriodSelected = remember(periodClicked, customShapeCard) {
                { periodInput: String, widgetId: String, periodType: String ->
                    periodClicked(
                        periodInput,
                        widgetId,
                        periodType,
                        customShapeCard
                    )
                }
            }
        )
    }
}

/**
 * Card for a battery widget, built the same way as the tank and circle cards, with a drill-down
 * callback that defaults to doing nothing.
 */
@Composable
fun CustomShapeBattery(
    aWidget: ZIotShapeBattery,
    expandOnclick: (ZIotShapeBattery, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    showDrillDownSheet: (
        String, String, String, String,
        String, Boolean, String, String) -> Unit = {
            _,_,_,_,_,_,_,_ ->
    }
) {
    // periodData and color are the state objects; the click lambda reads periodData.value when
    // tapped, and the content reads both during composition.
    val periodData = aWidget.periodData
    val color = aWidget.color
    CommonCard(
        onClick = {
            // Expanding is only possible once a period label is present
            if (periodData.value.label.isNotEmpty()) {
                // Asks the caller to toggle expansion; the flag changes only when the caller
                // updates the widget.
                expandOnclick.invoke(aWidget, !aWidget.isExpand)
            }
        }
    ) {
        customShapeBatteryContent(
            aWidget,
            showDrillDownSheet,
            periodOnclick,
            periodData,
            color
        )
    }
}

/**
 * Unlike the other cards, this content reads the period and colour through the small composable
 * helpers at the end of the file instead of reading .value inline.
 */
@Composable
private fun customShapeBatteryContent(
    battery: ZIotShapeBattery,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit,
    periodClick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    periodData: MutableState<PeriodObject>,
    color: MutableState<ZIotCustomColor>)
{
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header, the battery for the current data state and the period expander, as the
        // tank and circle cards draw theirs.
        WidgetCustomCardHeader(
            widget = battery,
            period = customShapeBatteryPeriod(periodData).label,
            isGlobalPeriod = battery.isGlobalPeriod,
            isLiveStream = battery.isLiveStream.value
        )
        // The first measure, or null when there is none. A null measure turns off drill-down,
        // drops the unit from the label and makes the colour lookup use "default" as the colour
        // string.
        val measure = battery.viewConfig.measureData.firstOrNull()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = {
                        if (!battery.isLive && measure != null) {
                            // The arguments are in the same order as in the tank and circle
                            // drill-down calls: widget id, "", measure id, data point id, widget
                            // name, false, "", aggregation.
                            showDrillDownSheet(battery.id, "", measure.measureid, measure.dataPointId, battery.name, false, "", measure.aggregation)
                        }
                    },
                    onLongClick = {}
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Binding the state's value once in the when subject lets the Success branch use
            // shapeData.data with a smart cast, without the explicit cast the other cards need.
            when (val shapeData = battery.customShapeData.value) {
                is ZIotCustomShapeValueState.Idle -> DialEmptyData(cardHeight = 200.dp, emptyIcon = R.drawable.empty_card)
                is ZIotCustomShapeValueState.Error -> DialEmptyData(cardHeight = 250.dp, emptyIcon = R.drawable.empty_card)
                ZIotCustomShapeValueState.Loading -> DialLoadingBoxUi(cardHeight = 200.dp)
                is ZIotCustomShapeValueState.Success -> {
                    // Live cards read the value by the measure's id, the others by its data point
                    // id; with a min and max the level is relative to them, else a percentage.
                    val value = (if (battery.isLive) shapeData.data[measure?.id] else shapeData.data[measure?.dataPointId])
                        .orEmpty().ifEmpty { "0.0" }
                    // toFloatOrNull turns a non-numeric reading into 0 for the level, while the
                    // label still shows the original text, so "abc" draws an empty level (or one
                    // relative to min) next to "abc%".
                    val number = value.toFloatOrNull() ?: 0f
                    val config = battery.viewConfig
                    // With a range, min 10, max 60 and reading "35" give 0.5; without one, "42"
                    // gives 0.42. Neither is clamped here; the clamp happens at the call below.
                    val level = if (config.maxValue.isNotEmpty() && config.minValue.isNotEmpty())
                        (number - config.minValue.toFloat()) / (config.maxValue.toFloat() - config.minValue.toFloat())
                    else number / 100
                    // The label gets a "%" suffix or the measure's unit, and the unit becomes an
                    // empty string when there is no measure.
                    val label = "$value${if (config.isShowPercentage) "%" else measure?.unit.orEmpty()}"
                    // The level is clamped here and again inside BatteryIndicator, so any value
                    // reaching the canvas lies in 0..1. The battery has a fixed 110 × 48 dp size,
                    // 16 dp below the header.
                    BatteryIndicator(
                        modifier = Modifier.padding(top = 16.dp).size(110.dp, 48.dp),
                        level = level.coerceIn(0f, 1f),
                        fillColor = getCustomColorString(measure?.customColor ?: "default", customShapeBatteryColor(color)),
                        showCenter = config.valueOverlay,
                        label = label
                    )
                    // This 12 dp gap always follows the battery, as in the other cards.
                    Spacer(modifier = Modifier.height(12.dp))
                    // Only "outside" repeats the label below; "inside" has already drawn it in the
                    // battery.
                    if (config.valueOverlay == "outside") {
                        WidgetValueTextUi(modifier = Modifier, text = label)
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }
        }
        // Each helper call reads the current period again. The period lambda here is not
        // remembered, so a new instance is passed on each recomposition.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 16.dp),
            isExpand = battery.isExpand,
            period = customShapeBatteryPeriod(periodData),
            label = customShapeBatteryPeriod(periodData).label,
            widgetId = battery.id,
            onPeriodSelected = { periodInput: String, widgetId: String, periodType: String ->
                periodClick(periodInput, widgetId, periodType, battery)
            }
        )
    }
}

/**
 * Reading .value inside a composable registers the read with the current composition, so a colour
 * change recomposes the battery content.
 */
@Composable private fun customShapeBatteryColor(state: MutableState<ZIotCustomColor>) = state.value

/**
 * Returns the period currently held; the read is tracked like the colour read above.
 */
@Composable private fun customShapeBatteryPeriod(state: MutableState<PeriodObject>) = state.value

// Resolves the card colour: a custom colour of "default" falls back to the given colour string.
fun getCustomColorString(customColor: String, customColorData: ZIotCustomColor): Color {
    // As an expression, this when must cover every subtype of ZIotCustomColor, so the default card
    // colour and zIotCustomCardColor are the only cases it can receive.
    return when(customColorData) {
        is ZIotCustomColor.ZIotDefaultCardColor ->{
            // The default card colour ignores any picked colour and parses customColor with
            // android.graphics.Color.parseColor. That accepts forms such as "#RRGGBB" and
            // "#AARRGGBB" and throws IllegalArgumentException for text it cannot parse.
            Color(android.graphics.Color.parseColor(customColor))

        }
        is ZIotCustomColor.zIotCustomCardColor ->
            when(customColorData.customCardColor){
                is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                    // Header, icon and container colours are resolved the same way: a picked name
                    // other than "default" goes through getpickerTheme, and "default" falls back
                    // to parsing customColor.
                    if (customColorData.customCardColor.color.color == "default")
                        Color(android.graphics.Color.parseColor(customColor))
                    else getpickerTheme(customColorData.customCardColor.color.color)
                }
                is ZIotCustomCardColor.ZIotCardIconColor -> {
                    // Same rule as for the header colour, applied to the icon colour.
                    if (customColorData.customCardColor.color.color == "default")
                        Color(android.graphics.Color.parseColor(customColor))
                    else getpickerTheme(customColorData.customCardColor.color.color)
                }
                is ZIotCustomCardColor.ZIotCardContainerColor -> {
                    // Same rule again, for the container colour.
                    if (customColorData.customCardColor.color.color == "default")
                        Color(android.graphics.Color.parseColor(customColor))
                    else getpickerTheme(customColorData.customCardColor.color.color)
                }
            }
    }


}

/**
 * Returns the flag's current value; a read made during composition or drawing is tracked, so that
 * scope updates when the flag changes.
 */
private fun batteryFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Returns the data state currently held, with the same read tracking as the other helpers.
 */
private fun batteryShapeValue(state: MutableState<ZIotCustomShapeValueState>): ZIotCustomShapeValueState {
    return state.value
}

/**
 * Returns the animated float's current value; read during drawing, it makes the canvas redraw
 * whenever the animation advances.
 */
private fun twoWaveProgressFirst(state: State<Float>): Float {
    return state.value
}

/**
 * Same as the helper above, for a second animated value.
 */
private fun twoWaveProgressSecond(state: State<Float>): Float {
    return state.value
}

/**
 * Returns the current value of an animated float, with the same read tracking as the two helpers
 * above.
 */
private fun exactWaterTankFirst(state: State<Float>): Float {
    return state.value
}

/**
 * Same as the helper above, for a second animated value.
 */
private fun exactWaterTankSecond(state: State<Float>): Float {
    return state.value
}
