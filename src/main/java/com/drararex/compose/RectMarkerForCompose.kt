/*
 * Draws a MarkerShape as a rectangle on the current Compose draw scope, rotated about the shape's
 * top-left corner. The style decides whether a fill, a stroke or both are drawn, each with its own
 * colour and alpha. The canvas is saved before the rotation and restored after it, so the rotation
 * does not carry over to later drawing. If ComposeUtils has no draw scope, nothing is drawn.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

class RectMarkerForCompose : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        // The cast throws a ClassCastException for any shape that is not a MarkerShape.
        val data = shape as MarkerShape
        ComposeUtils.getDrawScope()?.apply {
            val rotationAngle = data.rotationAngle
            val pivotPoint = Offset(data.left, data.top)
            val originalSize = drawContext.size
            drawContext.canvas.save()
            // Rotation happens around the rectangle's own top-left corner and not the canvas
            // origin, and Compose takes the angle in degrees.
            drawContext.transform.rotate(rotationAngle, pivot = pivotPoint)
            // FILL_AND_STROKE passes both checks, and the fill runs first so the stroke is drawn
            // on top of it.
            if (data.style == AbstractShape.Style.FILL || data.style == AbstractShape.Style.FILL_AND_STROKE) {
                ComposeUtils.getDrawScope()?.drawRect(
                    brush = getColor(shape),
                    topLeft = Offset(data.left, data.top),
                    size = Size(data.boundSize.width, data.boundSize.height),
                    alpha = data.alpha.toFloat()
                )
            }
            if (data.style == AbstractShape.Style.STROKE || data.style == AbstractShape.Style.FILL_AND_STROKE) {
                // The stroke uses strokeAlpha instead of the fill alpha, and dashes come from the
                // shape's dashEffectValues.
                ComposeUtils.getDrawScope()?.drawRect(
                    color = getStrokeColor(shape),
                    topLeft = Offset(data.left, data.top),
                    size = Size(data.boundSize.width, data.boundSize.height),
                    alpha = data.strokeAlpha.toFloat(),
                    style = Stroke(
                        width = data.strokeWidth,
                        pathEffect = ComposeUtils.applyComposePathEffect(data.dashEffectValues)
                    )
                )
            }
            // Restore must pair with the save above, or the rotation would stay on the canvas.
            drawContext.canvas.restore()
            // Puts back the draw size that was captured before the transform.
            drawContext.size = originalSize
        }
    }
}
