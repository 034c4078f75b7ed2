/*
 * Draws a chart marker as a rounded rectangle into the current Compose draw scope, rotated about
 * the marker's top-left corner. The shape's style selects a filled pass, an outlined pass, or
 * both. Each pass uses the marker's bound size and this renderer's corner radius. The canvas is
 * saved before rotating and restored in a finally block, so a failed draw does not leave the
 * rotation on later drawing.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke

import com.drararex.compose.ComposeUtils
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

/**
 * cornerRadius is applied to every corner in both passes; CornerRadius(8f) gives a radius of 8 on
 * both axes.
 */
open class RectRoundMarkerForCompose(
    private val cornerRadius: CornerRadius = CornerRadius(8f),
    private val customWidth: Float? = 30f,
    private val customHeight: Float? = 30f,
) : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        // The cast throws ClassCastException for any shape that is not a MarkerShape, so this
        // renderer only works for markers.
        shape as MarkerShape
        val markerWidth = shape.boundSize.width
        val markerHeight = shape.boundSize.height

        // When no draw scope is set, nothing is drawn and the call returns without error.
        ComposeUtils.drawScope?.let { drawScope ->
            val originalRotationAngle = shape.rotationAngle
            val originalLeft = shape.left
            val originalTop = shape.top


            // Pivoting on (left, top) turns the rectangle around its own corner. For example, 90
            // degrees turns a marker at (10, 10) so it extends down and left of that point instead
            // of down and right.
            val rotatePivot = Offset(originalLeft, originalTop)
            val originalSize = drawScope.drawContext.size
            val canvas = drawScope.drawContext.canvas

            canvas.save()
            try {
                drawScope.drawContext.apply {
                    transform.rotate(originalRotationAngle, pivot = rotatePivot)
                }

                // FILL_AND_STROKE matches both branches, so the fill is drawn first and the
                // outline is drawn on top of it.
                if (shape.style == AbstractShape.Style.FILL || shape.style == AbstractShape.Style.FILL_AND_STROKE) {
                    ComposeUtils.drawScope?.drawRoundRect(
                        color = Color(shape.color.rgb),
                        topLeft = Offset(shape.left, shape.top),
                        size = Size(width = markerWidth, height = markerHeight),
                        cornerRadius = cornerRadius,
                        alpha = shape.alpha.toFloat(),
                    )
                }

                if (shape.style == AbstractShape.Style.STROKE || shape.style == AbstractShape.Style.FILL_AND_STROKE) {

                    // The stroke is centred on the rectangle's edge, so half the stroke width lies
                    // outside the bound size. The dash values become a Compose path effect.
                    ComposeUtils.drawScope?.drawRoundRect(
                        color = Color(shape.strokeColor.rgb),
                        topLeft = Offset(shape.left, shape.top),
                        size = Size(width = markerWidth, height = markerHeight),
                        cornerRadius = cornerRadius,
                        alpha = shape.strokeAlpha.toFloat(),
                        style = Stroke(
                            width = shape.strokeWidth,
                            pathEffect = ComposeUtils.applyComposePathEffect(shape.dashEffectValues)
                        ),
                    )
                }

            } finally {
                // Restore original transformations and size
                canvas.restore()
                // The size is restored along with the canvas state, so later drawing in the same
                // scope sees the original bounds.
                drawScope.drawContext.apply {
                    size = originalSize
                }
            }
        }
    }
}
