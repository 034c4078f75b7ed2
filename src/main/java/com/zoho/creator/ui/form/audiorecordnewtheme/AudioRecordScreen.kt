/*
 * Draws an audio-recording control: a round button that toggles between a microphone and a pause
 * icon, a ring that fills as elapsed time nears the limit, and a looping ripple animation shown
 * only while recording, followed by an elapsed-time readout and a limit caption. The caller owns
 * the state: it passes recordingState and elapsedMs on each recomposition and is told about taps
 * through onToggleRecording. Layers stack by zIndex: ripple (1), ring (2), button (3).
 * maskCircleHole keeps the ripple out of the central circle. The pulse modifiers and
 * PulsatingRipples draw expanding, fading shapes from infinite transitions, reading animated
 * values only inside draw lambdas.
 */
package com.zoho.creator.ui.form.audiorecordnewtheme

import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.model.KeyPath
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.FormUtilBase

private val DefaultPulseColor = Color(0xFFCF9FFF)

@Composable
fun AudioRecordingUI(
    modifier: Modifier = Modifier,
    recordingState: RecordingState,
    elapsedMs: Long,
    limitMs: Long = 60_000,
    onToggleRecording: () -> Unit
) {
    // Fraction of the limit used, clamped to 0..1, so 30_000 of 60_000 gives 0.5 (a half ring) and
    // anything past the limit stays a full ring. Keying remember on both inputs rebuilds the state
    // whenever either changes.
    val progress = remember(elapsedMs, limitMs) {
        derivedStateOf { (elapsedMs.toFloat() / limitMs.toFloat()).coerceIn(0f, 1f) }
    }
    val zcTheme = ZCComposeTheme.requireZCTheme()
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.audio_pulsating_ripple_animation_lottie)
    )

    // The Spacers and Columns are emitted straight into the caller's layout scope, so the parent
    // decides how these siblings are arranged.
    Spacer(modifier = Modifier.height(28.dp))

    val lightColor = zcTheme.primaryColor.opacity.subtleLite.toComposeColor()

    // KeyPath("**") matches every layer, so each colour property in the animation is replaced by
    // the light primary colour. Keying on lightColor rebuilds the properties only when the theme
    // colour changes.
    val dynamicProperties = remember(lightColor) {
        LottieDynamicProperties(
            listOf(
                LottieDynamicProperty(
                    LottieProperty.COLOR,
                    KeyPath("**"),
                    lightColor.toArgb()
                )
            )
        )
    }

    Box(contentAlignment = Alignment.Center, modifier = modifier.height(215.dp)) {
        // Only the ripple depends on this state; the ring and the button are drawn in every state.
        if (recordingState == RecordingState.Recording) {
            val density = LocalDensity.current
            val canvasSize = 215.dp

            // Centre of the 215dp ripple area in pixels; at density 2 that is 430px square with
            // centre (215, 215). It is in the ripple's own coordinates because the animation is
            // sized to canvasSize.
            val center = with(density) {
                Offset(
                    canvasSize.toPx() / 2f,
                    canvasSize.toPx() / 2f
                )
            }

            // A 50dp radius equals half of the 100dp ring and button, so the ripple shows only
            // outside them.
            val holeRadiusPx = FormUtilBase.dpToPxFloat(50)

            LottieAnimation(
                composition = composition,
                iterations = LottieConstants.IterateForever,
                dynamicProperties = dynamicProperties,
                modifier = Modifier
                    .size(canvasSize)
                    .align(Alignment.Center)
                    .zIndex(1f)
                    .maskCircleHole(center, holeRadiusPx)
            )
        }
        // 2. PROGRESS RING (middle)
        val onDraw = remember(zcTheme, progress) {
            { drawScope: DrawScope ->
                val strokeWidth = with(drawScope) { 3.dp.toPx() }

                // Full-circle track in the subtle colour; the arc below is drawn over it.
                drawScope.drawCircle(
                    color = zcTheme.primaryColor.opacity.subtleHover.toComposeColor(),
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )

                // The arc starts at 12 o'clock (-90°) and sweeps clockwise by progress × 360°, so
                // progress 0.25 ends at 3 o'clock.
                drawScope.drawArc(
                    color = zcTheme.primaryColor.border.minimalHover.toComposeColor(),
                    startAngle = -90f,
                    sweepAngle = progress.value * 360f,
                    useCenter = false,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )
            }
        }

        // Same 100dp size as the button, so the ring outlines it; progress is read inside onDraw
        // when this Canvas draws.
        Canvas(
            modifier = Modifier
                .size(100.dp)
                .zIndex(2f),
            onDraw = onDraw
        )
        // 3. MAIN BUTTON (top)
        Box(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .background(zcTheme.primaryColor.opacity.subtle.toComposeColor())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onToggleRecording
                )
                .zIndex(3.0f),
            contentAlignment = Alignment.Center
        ) {
            // While recording the button offers pause; in any other state it shows the microphone.
            val icon = if (recordingState == RecordingState.Recording) {
                painterResource(R.drawable.pause_1)
            } else {
                painterResource(R.drawable.microphone)
            }

            val iconTint = zcTheme.primaryColor.surface.default.toComposeColor()

            // The pause icon uses a 32×35dp box and the microphone a 45dp square.
            val iconModifier = if (recordingState == RecordingState.Recording) {
                Modifier
                    .height(35.dp)
                    .width(32.dp)
            } else {
                Modifier.size(45.dp)
            }

            androidx.compose.material3.Icon(
                painter = icon,
                contentDescription = null,
                tint = iconTint,
                modifier = iconModifier
            )
        }
    }
    Spacer(modifier = Modifier.height(25.dp))
    // Integer division truncates, so 125_400 ms gives 125 s, shown as 2:05. Minutes are not
    // wrapped at 60.
    val totalSeconds = elapsedMs / 1000
    val seconds = totalSeconds % 60
    val minutes = totalSeconds / 60
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.height(44.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        androidx.compose.material3.Text(
            "%d:%02d".format(minutes, seconds),
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            color = zcTheme.neutralColor.text.bold.toComposeColor(),
            fontSize = 34.sp
        )
    }
    Spacer(modifier = Modifier.height(10.dp))
    // The limit is split into whole minutes and seconds; any remainder under a second is dropped.
    val totalLimitSeconds = limitMs / 1000
    val limitMinutes = (totalLimitSeconds / 60).toInt()
    val limitSeconds = (totalLimitSeconds % 60).toInt()

    // Singular text only for exactly one unit.
    var limitText = if (limitMinutes == 1) "1 Minute" else "$limitMinutes Minutes"
    val secondsText = if (limitSeconds == 1) "1 Second" else "$limitSeconds Seconds"

    // Joins only the non-zero parts: 90_000 ms gives "1 Minute 30 Seconds", 60_000 gives "1
    // Minute", 45_000 gives "45 Seconds", and a limit under one second gives "0 Seconds".
    limitText = if (limitMinutes > 0 && limitSeconds > 0) {
        "$limitText $secondsText"
    } else if (limitMinutes > 0) {
        limitText
    } else {
        secondsText
    }
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.height(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        androidx.compose.material3.Text(
            "Recording Limit: $limitText",
            color = zcTheme.neutralColor.text.bold.toComposeColor(),
            fontSize = 12.sp,
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
        )
    }
    Spacer(modifier = Modifier.height(35.dp))
}

/**
 * Clips the content so nothing draws inside a circle of the given radius in pixels. The centre is
 * measured from the element's top-left corner.
 */
fun Modifier.maskCircleHole(center: Offset, radius: Float): Modifier =
    drawWithContent {
        val path = Path().apply {
            // Draw entire canvas
            addRect(Rect(Offset.Zero, size))

            // Cut circle hole using EvenOdd rule
            addOval(Rect(center = center, radius = radius))

            // Under EvenOdd, points inside both the rectangle and the oval count as outside the
            // path, which makes the oval a hole in the clip.
            fillType = PathFillType.EvenOdd
        }
        // The clipPath block runs in a plain DrawScope, which has no drawContent, so the outer
        // ContentDrawScope receiver must be named.
        clipPath(path) {

            this@drawWithContent.drawContent()
        }
    }

/**
 * Stacks two pulseEffect layers with the same shape and scale range. The second runs for 70% of
 * the duration after a 30% delay with linear easing. With 1500 ms that is 1500 ms for the first
 * layer and 450 + 1050 ms for the second, so both repeat every 1500 ms and the second starts later
 * in each cycle.
 */
@Composable
fun Modifier.doublePulseEffect(
    maxScale: Float = 2.5f,
    minScale: Float = 1.2f,
    brush: Brush,
    shape: Shape = CircleShape,
    durationMillis: Int = 1500
): Modifier {
    ZCComposeTheme.requireZCTheme()

    return this
        .pulseEffect(
            maxScale,
            minScale,
            brush,
            shape,
            tween(
                durationMillis = durationMillis,
                delayMillis = 0,
                easing = FastOutSlowInEasing
            )
        )
        .pulseEffect(
            maxScale, minScale, brush, shape,
            animationSpec = tween(
                durationMillis = (durationMillis * 0.7f).toInt(),
                delayMillis = (durationMillis * 0.3f).toInt(),
                easing = LinearEasing
            )
        )
}

/**
 * Scale and alpha come from one transition with the same spec, so each cycle the shape grows from
 * minScale to maxScale while fading from fully opaque to clear, then starts over.
 */
@Composable
fun Modifier.pulseEffect(
    maxScale: Float = 1.5f,
    minScale: Float = 1.0f,
    brush: Brush,
    shape: Shape = CircleShape,
    animationSpec: DurationBasedAnimationSpec<Float> = tween(durationMillis = 1200)
): Modifier {
    val infinite = rememberInfiniteTransition(label = "PulseTransition")
    val scale = infinite.animateFloat(
        initialValue = minScale,
        targetValue = maxScale,
        animationSpec = infiniteRepeatable(animationSpec),
        label = "PulseScale"
    )
    val alpha = infinite.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(animationSpec),
        label = "PulseAlpha"
    )

    // The keys are State objects that keep the same identity across recompositions, so the lambda
    // is built once. Its scale and alpha reads happen at draw time, so each frame redraws without
    // recomposing.
    val onDraw = remember(shape, scale, brush, alpha) {
        { drawScope: DrawScope ->
            val outline = shape.createOutline(
                size = drawScope.size,
                layoutDirection = drawScope.layoutDirection,
                density = drawScope
            )

            drawScope.withTransform({
                val currentScale = scale.value
                // Pivot at the center so the outline scales from the middle
                scale(
                    scaleX = currentScale,
                    scaleY = currentScale,
                    pivot = drawScope.center
                )
            }) {
                // Fill the outline, fading with the pulse
                drawScope.drawOutline(
                    outline = outline,
                    brush = brush,
                    alpha = alpha.value
                )
            }
        }
    }

    return this.drawBehind(onDraw)
}

@Composable
fun PulsatingRipples(
    visible: Boolean,
    size: Dp,
    ripples: Int = 3,
    staggerMillis: Int = 500,
    durationMillis: Int = 1500,
    maxScale: Float = 2f,
    minScale: Float = 1f,
    color: Color = Color(0xFF5800DB).copy(alpha = 0.4f)
) {
    // Returning before the transition is created means no animation runs while hidden.
    if (!visible) return

    val infinite = rememberInfiniteTransition(label = "MultiPulse")

    // Ripple i is delayed by i × staggerMillis. The delay belongs to the repeated tween, so it
    // recurs every cycle. With the defaults the periods are 1500, 2000 and 2500 ms.
    val scales = List(ripples) { index ->
        infinite.animateFloat(
            initialValue = minScale,
            targetValue = maxScale,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = durationMillis,
                    delayMillis = index * staggerMillis,
                    easing = FastOutSlowInEasing
                )
            ),
            label = "Scale$index"
        )
    }

    // Alpha peaks at 0.4 and multiplies the colour's own alpha, also 0.4 by default, so a fresh
    // ripple is at most about 0.16 opaque.
    val alphas = List(ripples) { index ->
        infinite.animateFloat(
            initialValue = 0.4f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = durationMillis,
                    delayMillis = index * staggerMillis,
                    easing = FastOutSlowInEasing
                )
            ),
            label = "Alpha$index"
        )
    }

    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // ripples sets both list sizes, so the loop index is always in range. Every circle is
        // centred, with a base radius of half the smaller side.
        val onDraw = remember(ripples, scales, alphas, color) {
            { drawScope: DrawScope ->
                val baseRadius = drawScope.size.minDimension / 2

                for (index in 0 until ripples) {
                    // Accessing .value inside draw triggers a redraw WITHOUT recomposition
                    val scale = scales[index].value
                    val alpha = alphas[index].value

                    // Radius is base × scale: in a 100dp box with maxScale 2, a ripple grows from
                    // 50dp to 100dp, past the box edges.
                    drawScope.drawCircle(
                        color = color,
                        radius = baseRadius * scale,
                        center = drawScope.center,
                        alpha = alpha
                    )
                }
            }
        }

        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = onDraw
        )
    }
}
