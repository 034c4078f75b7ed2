/*
 * Draws each marker kind onto an Android Canvas, one function per geometry. The star, line, needle
 * and diamond build their outline in a single file-level Path, which each resets before use, so
 * these calls must run one at a time. Most functions pick their passes from the Paint's style:
 * FILL draws the interior, STROKE the outline, FILL_AND_STROKE both, fill first. The stroke pass
 * overwrites the paint's style, width, colour and alpha from the marker's stroke fields and leaves
 * them set. The diamond instead picks passes from the marker's own style. The line marker always
 * strokes. Rotating functions save the canvas and restore it before returning.
 */
package com.drararex.core.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.drararex.core.utils.PlotUtils
import kotlin.math.cos
import kotlin.math.sin

/**
 * File-private scratch path shared by the star, line, needle and diamond functions, so no Path is
 * allocated per draw.
 */
private val path = Path()

object MarkerRenderer {
    // Builds a six-pointed star from 12 vertices spaced angle = 2π/12 = 30° apart, starting at 30°
    // on the full radius. Odd vertices lie on the full radius and even ones on half of it. Only
    // the bound width sets the size.
    fun drawStarMarker(marker: MarkerShape, canvas: Canvas, paint: Paint) {
        path.reset()
        val R = 6
        val angle = (Math.PI * 2 / (2 * R)).toFloat()
        val radius = marker.boundSize.width / 2
        path.reset()
        path.moveTo(
            (marker.centerX + radius * cos((1 * angle).toDouble())).toFloat(),
            (
                marker.centerY + radius * sin((1 * angle).toDouble())
            )
            .toFloat()
        )
        // Repeats the starting vertex as a zero-length segment, which leaves the outline
        // unchanged.
        path.lineTo(
            (marker.centerX + radius * cos((1 * angle).toDouble())).toFloat(),
            (marker.centerY + radius * sin((1 * angle).toDouble())).toFloat(),
        )
        // Points alternate between the outer radius and half of it
        var index = 2
        while (index <= 2 * R) {
            // For a width of 20 the radius is 10. Index 2 gives 10·1/2 = 5 at 60°, index 3 gives
            // 10·2/2 = 10 at 90°, and index 12 ends at 360° on the half radius. Canvas y grows
            // downward, so increasing angles run clockwise on screen.
            val r = radius * (index % 2 + 1) / 2
            val x = (marker.centerX + r * cos((1 * index * angle).toDouble())).toFloat()
            val y = (marker.centerY + r * sin((1 * index * angle).toDouble())).toFloat()
            path.lineTo(x, y)
            ++index
        }
        // Closing joins the last inner vertex, at 360°, back to the first outer vertex at 30°.
        path.close()
        val style = paint.style
        val color = paint.color
        // Keeps the incoming paint colour and replaces only its alpha with the marker's fill
        // alpha.
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.color = color
            paint.alpha = getAndroidAlpha(marker.alpha)
            paint.style = Paint.Style.FILL
            canvas.drawPath(path, paint)
        }
        // Runs after the fill, so FILL_AND_STROKE outlines the filled star. Color.parseColor
        // throws IllegalArgumentException if rgbHex cannot be parsed.
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            val markerWidth = marker.boundSize.width
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = marker.strokeWidth
            paint.color = Color.parseColor(marker.strokeColor.rgbHex)
            paint.alpha = getAndroidAlpha(marker.strokeAlpha)
            canvas.drawPath(path, paint)
        }
    }

    // The radius is half the bound width, and height is ignored. The fill pass keeps the paint's
    // own colour and alpha.
    fun drawCircleMarker(marker: MarkerShape, canvas: Canvas, paint: Paint) {
        val color = paint.color
        val style = paint.style
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.color = color
            paint.style = Paint.Style.FILL
            canvas.drawCircle(marker.centerX, marker.centerY, marker.boundSize.width / 2, paint)
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = marker.strokeWidth
            paint.color = Color.parseColor(marker.strokeColor.rgbHex)
            paint.alpha = getAndroidAlpha(marker.strokeAlpha)
            canvas.drawCircle(marker.centerX, marker.centerY, marker.boundSize.width / 2, paint)
        }
    }

    // Uses the full bound rectangle, so width and height both matter. Android centres the stroke
    // on the edge, so half the stroke width falls outside the bound.
    fun drawSquareMarker(marker: MarkerShape, canvas: Canvas, paint: Paint) {
        val color = paint.color
        val style = paint.style
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.color = color
            paint.style = Paint.Style.FILL
            canvas.drawRect(
                marker.left*1f,
                marker.top*1f,
                marker.right*1f,
                marker.bottom*1f,
                paint
            )
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = marker.strokeWidth
            paint.color = Color.parseColor(marker.strokeColor.rgbHex)
            paint.alpha = getAndroidAlpha(marker.strokeAlpha)
            canvas.drawRect(
                marker.left*1f,
                marker.top*1f,
                marker.right*1f,
                marker.bottom*1f,
                paint
            )
        }
    }

    // Always strokes, whatever the paint style, and rotates about the top-left corner. A dashed
    // line runs through centerY, while a solid line runs along the top edge. The path effect stays
    // on the paint after return.
    fun drawLineMarker(markerShape: MarkerShape, canvas: Canvas, paint: Paint) {
        canvas.save()
        paint.style = Paint.Style.STROKE
        if (markerShape.rotationAngle != 0f) {
            canvas.rotate(markerShape.rotationAngle, markerShape.left, markerShape.top)
        }
        val effectValues = markerShape.dashEffectValues
        if (effectValues != null) {
            paint.pathEffect = PlotUtils.applyPathEffect(effectValues)
            path.reset()
            path.moveTo(markerShape.left, markerShape.centerY)
            path.lineTo(markerShape.right, markerShape.centerY)
            canvas.drawPath(path, paint)
        } else {
            canvas.drawLine(
                markerShape.left,
                markerShape.top,
                markerShape.right,
                markerShape.top,
                paint
            )
        }
        canvas.restore()
    }

    // Builds a right-pointing kite: tail at (x, centerY), shoulders 10% of the width in at top and
    // bottom, tip at the right edge. A width of 50 puts the shoulders 5 px from x.
    fun drawNeedleMarker(markerShape: MarkerShape, canvas: Canvas, paint: Paint) {
        path.reset()
        val widthOffset = markerShape.boundSize.width * 0.1f
        val centerX = markerShape.x
        val centerY = markerShape.centerY
        path.moveTo(centerX*1f, centerY*1f)
        path.lineTo((centerX + widthOffset)*1f, markerShape.top*1f)
        path.lineTo(markerShape.right*1f, centerY*1f)
        path.lineTo((centerX + widthOffset)*1f, markerShape.bottom*1f)
        path.close()
        // The path already holds unrotated coordinates. The rotation about the tail point still
        // applies because canvas transforms take effect at draw time.
        canvas.save()
        canvas.rotate(markerShape.rotationAngle, centerX*1f, centerY*1f)

        val color = paint.color
        val style = paint.style
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.color = color
            paint.style = Paint.Style.FILL
            canvas.drawPath(path, paint)
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = markerShape.strokeWidth
            paint.color = Color.parseColor(markerShape.strokeColor.rgbHex)
            paint.alpha = getAndroidAlpha(markerShape.strokeAlpha)
            canvas.drawPath(path, paint)
        }

        canvas.restore()
    }

    // Chooses passes from the marker's style rather than the paint's. The fill pass uses the
    // paint's current colour and alpha unchanged.
    fun drawDiamondMarker(markerShape: MarkerShape, canvas: Canvas, paint: Paint) {
        val needRotation = markerShape.rotationAngle != 0f
        val angle = markerShape.rotationAngle
        val pivotX = markerShape.left
        val pivotY = markerShape.top

        var saveCount = 0
        if (needRotation) {
            saveCount = canvas.save()
            canvas.rotate(angle, pivotX*1f, pivotY*1f)
        }
        // The finally block undoes the rotation even if parseColor throws. When there is no
        // rotation, nothing was saved and nothing is restored.
        try {
            path.reset()
            path.moveTo(markerShape.centerX*1f, markerShape.top*1f)
            path.lineTo(markerShape.right*1f, markerShape.centerY*1f)
            path.lineTo(markerShape.centerX*1f, markerShape.bottom*1f)
            path.lineTo(markerShape.left*1f, markerShape.centerY*1f)
            path.close()
            if (markerShape.style == AbstractShape.Style.FILL || markerShape.style == com.drararex.core.shape.AbstractShape.Style.FILL_AND_STROKE) {
                paint.style = Paint.Style.FILL
                canvas.drawPath(path, paint)
            }
            if (markerShape.style == AbstractShape.Style.STROKE || markerShape.style == com.drararex.core.shape.AbstractShape.Style.FILL_AND_STROKE) {
                paint.color = Color.parseColor(markerShape.strokeColor.rgbHex)
                paint.alpha = getAndroidAlpha(markerShape.strokeAlpha)
                paint.strokeWidth = markerShape.strokeWidth
                paint.style = Paint.Style.STROKE
                canvas.drawPath(path, paint)
            }
        } finally {
            if (needRotation) {
                canvas.restoreToCount(saveCount)
            }
        }
    }
}
