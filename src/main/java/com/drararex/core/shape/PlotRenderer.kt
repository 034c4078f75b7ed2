/*
 * Turns shape objects into Android canvas drawing calls. PlotRenderer.draw picks a drawing
 * function by the shape's concrete type. Each function draws on the canvas and paint shared
 * through CanvasPresenter, and returns without drawing when either of them is null or the shape is
 * disabled. A function resets the shared paint, applies the shape's base color, width, alpha and
 * style, draws, and then draws the shape's sub-shapes above it. The helpers at the end map shape
 * styles, alignments and 0–1 alphas onto Paint values.
 */
package com.drararex.core.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.PlotUtils
import com.drararex.core.viz.getPx
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

object PlotRenderer {

    /**
     * Draws the shape on the plot canvas
     *
     * @param shape : shape to be plotted
     */
    fun draw(shape: AbstractShape) {
        // A shape whose type matches no branch is not drawn.
        when(shape) {
            is BarShape -> drawRect(shape)
            is TextShape -> drawText(shape)
            is ArcShape -> drawArc(shape)
            is DataPathShape -> drawPath(shape)
            is LineShape -> drawLine(shape)
            is MarkerShape -> drawMarker(shape)
        }
    }
}


private val borderBound = RectF()

internal fun drawRect(barShape: BarShape): Unit = barShape.run {
    if (!isEnabled) return@run
    // Level markers are drawn before the bar, so the bar paints over them; they are drawn even
    // when the canvas or paint is missing, because that check comes later.
    levelMarkerShapes?.takeIf { it.isNotEmpty() }?.forEach { it.draw() }

    val canvas: Canvas = CanvasPresenter.plotCanvas ?: return@run
    val paint = CanvasPresenter.paint ?: return@run
    // Reset clears paint state, such as path effects or text settings, left behind by the previous
    // shape.
    paint.reset()
    applyBasePaintStyles(paint, barShape)
    canvas.save()
    canvas.drawRect(x, y, x + width, y + height, paint)
    canvas.restore()
    subShapes?.forEach { it.draw() }
}

internal fun drawText(textShape: TextShape): Unit = textShape.run {
    if (!isEnabled) return@run

    val canvas = CanvasPresenter.plotCanvas ?: return@run
    val paint = CanvasPresenter.paint ?: return@run

    paint.reset()
    applyBasePaintStyles(paint, textShape)
    // The font size is given in dp and converted to pixels here.
    paint.textSize = fontSizeInDp.getPx()
    paint.typeface = font as? Typeface
    paint.textAlign = getAlign(textShape.align)

    canvas.save()

    // Rotation is about the text anchor, and the restore below undoes it before the sub-shapes are
    // drawn.
    if (rotationAngle != 0f) {
        canvas.rotate(rotationAngle, x, y)
    }

    if (isTruncateText) {
        // Truncated text uses a separate TextPaint with the same size, alignment and typeface, so
        // ellipsize measures the text as it will be drawn.
        val tp = TextPaint()
        applyBasePaintStyles(tp, textShape)

        tp.textSize = fontSizeInDp.getPx()
        tp.textAlign = getAlign(textShape.align)
        tp.typeface = font as? Typeface
        tp.style = getStyle(textShape.style)

        // Cuts the text to fit maxWidth pixels and ends it with an ellipsis; text that already
        // fits comes back unchanged.
        val text = TextUtils.ellipsize(
            text, tp,
            maxWidth, TextUtils.TruncateAt.END
        ).toString()
        canvas.drawText(text, x, y, tp)
    } else {
        canvas.drawText(text, x, y, paint)
    }

    canvas.restore()
    subShapes?.forEach { it.draw() }
}

internal fun drawArc(arcShape: ArcShape): Unit = arcShape.run {
    if (!isEnabled) return@run

    val canvas = CanvasPresenter.plotCanvas ?: return@run
    val paint = CanvasPresenter.paint ?: return@run
    paint.reset()
    applyBasePaintStyles(paint, arcShape)

    arcPath.reset()
    canvas.save()

    val sweepAngle = sliceAngle

    // Slice space converted from arc length to degrees (0.017453292 = degrees to radians)
    val sliceSpaceAngleOutside = sliceSpace / (radius * CommonUtils.FDEG2RAD)
    // The slice starts half a gap past its start and loses one whole gap from its sweep, which
    // leaves half a gap at each end. With startAngle -90, absoluteAngle 120, sliceAngle 120,
    // sliceSpace 4 and radius 100, the gap is about 2.29°, so the arc starts near -88.85° and
    // sweeps about 117.71°.
    val startAngleOutside = startAngle + (absoluteAngle - sweepAngle + sliceSpaceAngleOutside / 2f)

    // A full turn is added as a circle, and its direction follows the sign of the sweep.
    if (sweepAngle == 360f) {
        arcPath.addCircle(
            centerX, centerY, radius, Path.Direction.CW
        )
    } else if (sweepAngle == -360f) {
        arcPath.addCircle(
            centerX, centerY, radius, Path.Direction.CCW
        )
    } else {
        outerArcBound.set(
            centerX - radius, centerY - radius,
            centerX + radius,
            centerY + radius
        )

        arcPath.addArc(
            outerArcBound,
            startAngleOutside,
            sweepAngle
                    + if (sweepAngle >= 0f) -sliceSpaceAngleOutside else sliceSpaceAngleOutside
        )
    }

    // Draw inner-arc
    if (isInnerArcEnabled) {
        val innerArcRadius = innerArcRadius

        if (sweepAngle == 360f) {
            // The inner circle runs opposite to the outer one, so when the path uses winding fill
            // it cuts a hole, and a full slice draws as a ring.
            arcPath.addCircle(
                centerX, centerY,
                innerArcRadius, Path.Direction.CCW
            )
        } else if (sweepAngle == -360f) {
            arcPath.addCircle(
                centerX, centerY,
                innerArcRadius, Path.Direction.CW
            )
        } else {
            innerArcBound.set(
                centerX - innerArcRadius,
                centerY - innerArcRadius,
                centerX + innerArcRadius,
                centerY + innerArcRadius
            )

            // The gap angle is recomputed for the smaller radius so the gap is equally wide in
            // pixels on both edges; with sliceSpace 4 and radius 50 it is about 4.58°, twice the
            // 2.29° at radius 100.
            val sliceSpaceAngleInner = sliceSpace / (innerArcRadius * CommonUtils.FDEG2RAD)
            val startAngleInner = startAngle + (absoluteAngle - sweepAngle + sliceSpaceAngleInner / 2f)
            val sweepAngleInner = sweepAngle + if (sweepAngle >= 0f) -sliceSpaceAngleInner else sliceSpaceAngleInner

            val endAngleInner = startAngleInner + sweepAngleInner

            // Joins the end of the outer arc to the inner edge at the inner arc's end angle. arcTo
            // then traces the inner arc backward to its start, so the outline forms a closed band.
            arcPath.lineTo(
                centerX + innerArcRadius * cos(CommonUtils.FDEG2RAD * endAngleInner),
                centerY + innerArcRadius * sin(CommonUtils.FDEG2RAD * endAngleInner)
            )
            arcPath.arcTo(innerArcBound, endAngleInner, -sweepAngleInner)
        }
    } else if (abs(sweepAngle) != 360f && isCloseArc) {
        // Without an inner arc, a closed slice is drawn as a wedge by joining the arc to the
        // center.
        arcPath.lineTo(centerX, centerY)
    }

    if (isCloseArc) {
        arcPath.close()
    }

    val style = getStyle(style)

    if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {

        // The fill pass sets the stroke width to zero, and the stroke pass below sets color, alpha
        // and width from the stroke fields, so FILL_AND_STROKE draws the path twice.
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor(color.rgbHex)
        paint.alpha = getAndroidAlpha(alpha)
        paint.strokeWidth = 0f

        canvas.drawPath(arcPath, paint)
    }

    if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor(strokeColor.rgbHex)
        paint.alpha = getAndroidAlpha(strokeAlpha)
        paint.strokeWidth = strokeWidth
        canvas.drawPath(arcPath, paint)
    }

    canvas.restore()
    subShapes?.forEach { it.draw() }
}

internal fun drawPath(dataPathShape: DataPathShape) {
    val canvas = CanvasPresenter.plotCanvas ?: return
    val paint = CanvasPresenter.paint ?: return
    if (!dataPathShape.isEnabled) return
    paint.reset()
    applyBasePaintStyles(paint, dataPathShape)
    // The dash intervals come from the shape, and the resulting effect applies to both the fill
    // pass and the stroke pass.
    paint.pathEffect = PlotUtils.applyPathEffect(dataPathShape.dashEffectValues)

    dataPath.reset()

    // Path commands are replayed in list order; a close inside the list ends the current contour,
    // and isClosedPath closes the last one.
    dataPathShape.listOfPath.forEach { pathObject ->
        when (pathObject) {
            is DataPathShape.MovePathObject -> {
                dataPath.moveTo(pathObject.x, pathObject.y)
            }
            is DataPathShape.LinePathObject -> {
                dataPath.lineTo(pathObject.x, pathObject.y)
            }
            is DataPathShape.CubicPathObject -> {
                dataPath.cubicTo(
                    pathObject.controlX1, pathObject.controlY1,
                    pathObject.controlX2, pathObject.controlY2,
                    pathObject.x, pathObject.y
                )
            }
            is DataPathShape.ClosePathObject -> dataPath.close()
        }
    }

    if (dataPathShape.isClosedPath) {
        dataPath.close()
    }

    if (dataPathShape.style == AbstractShape.Style.FILL || dataPathShape.style == AbstractShape.Style.FILL_AND_STROKE) {
        // The fill keeps the color and alpha set by applyBasePaintStyles; only the stroke pass
        // switches to the stroke color and alpha.
        paint.style = Paint.Style.FILL
        canvas.drawPath(dataPath, paint)
    }
    if (dataPathShape.style == AbstractShape.Style.STROKE || dataPathShape.style == AbstractShape.Style.FILL_AND_STROKE) {
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor(dataPathShape.strokeColor.rgbHex)
        paint.alpha = getAndroidAlpha(dataPathShape.strokeAlpha)
        canvas.drawPath(dataPath, paint)
    }
    dataPathShape.subShapes?.forEach { it.draw() }
    // This reset runs after the sub-shapes and leaves the shared paint without this shape's dash
    // effect.
    paint.reset()
}

internal fun drawLine(lineShape: LineShape): Unit = lineShape.run {
    val canvas = CanvasPresenter.plotCanvas ?: return@run
    val paint = CanvasPresenter.paint ?: return@run
    if (!isEnabled) return@run
    paint.reset()
    applyBasePaintStyles(paint, lineShape)
    paint.pathEffect = PlotUtils.applyPathEffect(dashEffectValues)
    // The line is drawn with the shape's color, not its stroke color.
    canvas.drawLine(startX, startY, endX, endY, paint)
    subShapes?.forEach { it.draw() }
}

internal fun drawMarker(markerShape: MarkerShape) {
    val canvas = CanvasPresenter.plotCanvas ?: return
    val paint = CanvasPresenter.paint ?: return
    if (!markerShape.isEnabled) return
    paint.reset()
    applyBasePaintStyles(paint, markerShape)

    // Marker types without a branch draw no marker body, but their sub-shapes are still drawn.
    when (markerShape.type) {
        MarkerShape.MarkerType.STAR -> {
            MarkerRenderer.drawStarMarker(
                markerShape,
                canvas, paint
            )
        }
        MarkerShape.MarkerType.CIRCLE -> {
            MarkerRenderer.drawCircleMarker(
                markerShape,
                canvas, paint
            )
        }
        MarkerShape.MarkerType.LINE -> {
            MarkerRenderer.drawLineMarker(
                markerShape,
                canvas, paint
            )
        }
        MarkerShape.MarkerType.CUSTOM -> {
            // A custom renderer gets only the shape and takes the canvas and paint from
            // CanvasPresenter itself; the paint already holds the base styles set above. A null
            // renderer draws nothing.
            markerShape.customRenderer?.drawShape(
                markerShape
            )
        }
        else -> Unit
    }

    markerShape.subShapes?.forEach { it.draw() }
}

fun applyBasePaintStyles(paint: Paint, shape: AbstractShape) {
    paint.isAntiAlias = true
    // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
    paint.color = Color.parseColor(shape.color.rgbHex)
    paint.strokeWidth = shape.strokeWidth
    paint.alpha = getAndroidAlpha(shape.alpha)
    paint.style = getStyle(shape.style)
}

/**
 * Any style other than FILL and FILL_AND_STROKE maps to STROKE.
 */
fun getStyle(style: AbstractShape.Style) = when (style) {
    AbstractShape.Style.FILL -> Paint.Style.FILL
    AbstractShape.Style.FILL_AND_STROKE -> Paint.Style.FILL_AND_STROKE
    else -> Paint.Style.STROKE
}

/**
 * Any alignment other than LEFT and CENTER maps to RIGHT.
 */
fun getAlign(align: TextShape.Align) = when (align) {
    TextShape.Align.LEFT -> Paint.Align.LEFT
    TextShape.Align.CENTER -> Paint.Align.CENTER
    else -> Paint.Align.RIGHT
}

/**
 * Scales a 0–1 alpha to Paint's 0–255 range and truncates: 0.5 gives 127.
 */
fun getAndroidAlpha(alpha: Double) = (alpha / 1.0 * 255.0).toInt()
