/*
 * Turns core chart shape data into Compose drawing values: text styles, rectangles, sweep
 * directions and brushes. getColor is the fill entry point. A shape with a gradient goes to
 * prepareComposeBrush, which chooses the linear, radial or sweep builder by gradient type;
 * otherwise the shape's flat color is used. Gradient anchors are fractions of the shape bound
 * mapped to pixels. Each builder uses the first two colours, index-paired colour/stop lists, or a
 * fallback that fades the shape's own color toward gradient.alpha.
 */
package com.drararex.compose

import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.drararex.core.color.Color
import com.drararex.core.color.GradientMode
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RadialGradient
import com.drararex.core.color.SweepGradient
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.RectBound

internal object ComposeRenderers {
    val paint = Paint()
}


val wordCloudTextComposeRenderer = WordCloudTextComposeRenderer()

/**
 * The font becomes a family only when it is a Typeface, else the default family is used. STROKE
 * draws outlined glyphs at strokeWidth, while FILL and FILL_AND_STROKE both fill. fontSizeInDp is
 * applied as sp. Alignment comes from the argument, not from the shape.
 */
fun TextShape.getTextStyleForFill(textAlign: TextShape.Align? = null): TextStyle {
    return TextStyle(
        fontFamily = when (font) {
            is Typeface -> FontFamily(font as Typeface)
            else -> null
        },
        drawStyle = when (style) {
            AbstractShape.Style.STROKE -> Stroke(strokeWidth)
            else -> Fill
        },
        fontSize = fontSizeInDp.sp,
        brush = getColor(this),
        textAlign = getComposeTextAlign(textAlign)
    )
}

/**
 * A null or unlisted alignment falls back to Center.
 */
private fun getComposeTextAlign(align: TextShape.Align?): TextAlign {
    return when (align) {
        TextShape.Align.LEFT -> TextAlign.Left
        TextShape.Align.CENTER -> TextAlign.Center
        TextShape.Align.RIGHT -> TextAlign.Right
        else -> TextAlign.Center
    }
}


/**
 * A full turn in degrees whose sign carries the direction: clockwise is positive and
 * counter-clockwise is negative.
 */
fun DataPathShape.CirclePathObject.Direction.getSweepAngle(): Float {
    return when (this) {
        DataPathShape.CirclePathObject.Direction.CW -> 360f
        DataPathShape.CirclePathObject.Direction.CCW -> (-360f)
    }
}

internal fun RectBound.getComposeRect(): Rect {
    return Rect(
        left = left,
        top = top,
        right = right,
        bottom = bottom
    )
}

/**
 * Any non-null gradient is built into a brush by prepareComposeBrush, which always returns a
 * Brush. Only a shape without a gradient gets a solid brush of shape.color.
 */
internal fun getColor(shape: AbstractShape): Brush {
    if (shape.gradient != null) {
        prepareComposeBrush(shape)?.let {
            return it
        }
    }
    return SolidColor(shape.color.getComposeColor())
}

/**
 * Strokes never use the gradient; they always take the solid strokeColor.
 */
internal fun getStrokeColor(shape: AbstractShape): androidx.compose.ui.graphics.Color {
    return shape.strokeColor.getComposeColor()
}

internal fun prepareLinearBrush(
    gradient: LinearGradient,
    bound: RectBound,
    color: Color
): Brush {
    // Anchors are fractions of the bound. With left 10 and width 200, x1 = 0 maps to 10 and x2 = 1
    // maps to 210, so the gradient spans the full width.
    val fromX: Float = (gradient.x1 / 1f) * bound.width() + bound.left
    val fromY: Float = (gradient.y1 / 1f) * bound.height() + bound.top

    val endX: Float = (gradient.x2 / 1f) * bound.width() + bound.left
    val endY: Float = (gradient.y2 / 1f) * bound.height() + bound.top
    return when {
        // With no stops, only the first two colours are used and any further colours are ignored.
        gradient.colors.size >= 2 && gradient.stops.isEmpty() -> {
            Brush.linearGradient(
                colors = mutableListOf(
                    gradient.colors[0].getComposeColor(),
                    gradient.colors[1].getComposeColor()
                ),
                start = Offset(
                    x = fromX,
                    y = fromY,
                ),
                end = Offset(
                    x = endX,
                    y = endY,
                ),
                tileMode = gradient.gradientMode.getComposeTileMode()
            )
        }
        // Colours and stops are paired by index, and each stop is a position along the
        // start-to-end line.
        gradient.colors.size >= 2 && gradient.colors.size == gradient.stops.size -> {
            Brush.linearGradient(
                colorStops = *mutableListOf<Pair<Float, androidx.compose.ui.graphics.Color>>().apply {
                    kotlin.repeat(gradient.colors.size) {
                        add(Pair(gradient.stops[it], gradient.colors[it].getComposeColor()))
                    }
                }.toTypedArray(),
                start = Offset(
                    x = fromX,
                    y = fromY,
                ),
                end = Offset(
                    x = endX,
                    y = endY,
                ),
                tileMode = gradient.gradientMode.getComposeTileMode()
            )
        }
        else -> {
            // Reached with fewer than two colours, or when the stop count differs from the colour
            // count. The brush fades from the shape colour to that colour at gradient.alpha.
            val fillColorAlpha = color.withAlpha(gradient.alpha)
            Brush.linearGradient(
                colors = mutableListOf(
                    color.getComposeColor(),
                    fillColorAlpha.getComposeColor()
                ),
                start = Offset(
                    x = fromX,
                    y = fromY,
                ),
                end = Offset(
                    x = endX,
                    y = endY,
                ),
                tileMode = gradient.gradientMode.getComposeTileMode()
            )
        }
    }
}

internal fun prepareRadialBrush(
    gradient: RadialGradient,
    bound: RectBound,
    color: Color
): Brush {
    // The centre is anchored as a fraction of the bound like the linear start and end. The radius
    // is always half the bound width, so a 100×40 bound gives radius 50 whatever its height.
    val centerX: Float =
        (gradient.centerXAnchor / 1f) * bound.width() + bound.left
    val centerY: Float =
        (gradient.centerYAnchor / 1f) * bound.height() + bound.top

    return when {
        gradient.colors.size >= 2 && gradient.stops.isEmpty() -> {
            Brush.radialGradient(
                colors = mutableListOf(
                    gradient.colors[0].getComposeColor(),
                    gradient.colors[1].getComposeColor()
                ),
                center = Offset(
                    x = centerX,
                    y = centerY,
                ),
                radius = bound.width() / 2,
                tileMode = gradient.gradientMode.getComposeTileMode()
            )
        }
        gradient.colors.size >= 2 && gradient.colors.size == gradient.stops.size -> {
            Brush.radialGradient(
                colorStops = *mutableListOf<Pair<Float, androidx.compose.ui.graphics.Color>>().apply {
                    kotlin.repeat(gradient.colors.size) {
                        add(Pair(gradient.stops[it], gradient.colors[it].getComposeColor()))
                    }
                }.toTypedArray(),
                center = Offset(
                    x = centerX,
                    y = centerY,
                ),
                radius = bound.width() / 2,
                tileMode = gradient.gradientMode.getComposeTileMode()
            )
        }
        else -> {
            val fillColorAlpha = color.withAlpha(gradient.alpha)
            Brush.radialGradient(
                colors = mutableListOf(
                    color.getComposeColor(),
                    fillColorAlpha.getComposeColor()
                ),
                center = Offset(
                    x = centerX,
                    y = centerY,
                ),
                radius = bound.width() / 2,
                tileMode = gradient.gradientMode.getComposeTileMode()
            )
        }
    }
}

internal fun prepareSweepBrush(
    gradient: SweepGradient,
    centerX: Float,
    centerY: Float,
    from: Float,
    end: Int,
    color: Color
): Brush {
    var colors = gradient.colors.map { it.getComposeColor() }
    // A sweepAngle of 0 defers to the caller's end value.
    val sweepAngle = if (gradient.sweepAngle != 0) gradient.sweepAngle else end

    val stops = when {
        // Each stop is mapped into the swept arc and then to a fraction of a full turn. With from
        // 0, sweep 180 and stops [0, 0.5, 1], the result is [0, 0.25, 0.5].
        gradient.stops.size > 1 -> {
            kotlin.FloatArray(gradient.stops.size).also {
                it[0] = (from + (gradient.stops[0].toFloat() * sweepAngle)) / 360f
                kotlin.repeat(gradient.stops.size - 1) { index ->
                    it[index + 1] =
                        (from + (gradient.stops[index + 1].toFloat() * sweepAngle)) / 360f
                }
            }
        }
        // Without usable stops, the colours are spaced evenly. Three colours over 360 give an
        // offset of 180 and stops 0, 0.5 and 1. The division is integer, so 8 colours over 360
        // step by 51 and end at 357/360.
        colors.size > 1 -> {
            val offset = (sweepAngle / (colors.size - 1))
            var current = 0F
            kotlin.FloatArray(colors.size).also {
                it[0] = from / 360f
                kotlin.repeat(colors.size - 1) { index ->
                    current += offset
                    it[index + 1] =
                        (from + current) / 360f
                }
            }
        }
        else -> {
            // With at most one colour, two stops span the sweep, and the colours are replaced by
            // the faded shape colour followed by the full shape colour.
            kotlin.FloatArray(2).also {
                // set start offset
                it[0] = from / 360f
                // set end offset
                it[1] = (from + sweepAngle) / 360f
            }.also {
                colors = mutableListOf(
                    color.withAlpha(gradient.alpha).getComposeColor(),
                    color.getComposeColor()
                )
            }
        }
    }

    // Occurs when explicit stops are given but their count differs from the colour count; the
    // shape then falls back to its solid colour.
    if (stops.size != colors.size) {
        Log.e("shape : sweep gradient", "stops and colors lengths are not equal")
        return SolidColor(color.getComposeColor())
    }

    return Brush.sweepGradient(
        colorStops = *stops.zip(colors).toTypedArray(),
        center = Offset(
            x = centerX,
            y = centerY,
        )
    )
}

internal fun prepareComposeBrush(shape: AbstractShape): Brush {
    return when (shape.gradient) {
        is LinearGradient -> prepareLinearBrush(shape.gradient as LinearGradient, shape.bound, shape.color)
        is RadialGradient -> prepareRadialBrush(shape.gradient as RadialGradient, shape.bound, shape.color)
        is SweepGradient -> {
            // Only arcs get a sweep gradient, centred on their bound, starting at 0° with a
            // default sweep of 360. Other shapes with a sweep gradient, and unknown gradient
            // types, fall back to the solid colour.
            if (shape is ArcShape) {
                prepareSweepBrush(
                    shape.gradient as SweepGradient,
                    shape.bound.centerX(),
                    shape.bound.centerY(),
                    0f,
                    360,
                    shape.color
                )
            } else {
                SolidColor(shape.color.getComposeColor())
            }
        }
        else -> SolidColor(shape.color.getComposeColor())
    }
}

/**
 * Maps each core gradient mode to the Compose tile mode that has the same edge behaviour.
 */
private fun GradientMode.getComposeTileMode(): TileMode {
    return when (this) {
        GradientMode.CLAMP -> TileMode.Clamp
        GradientMode.REPEAT -> TileMode.Repeated
        GradientMode.MIRROR -> TileMode.Mirror
    }
}
