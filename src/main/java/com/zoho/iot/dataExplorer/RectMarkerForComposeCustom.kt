/*
 * Draws a MarkerShape as a rectangle centered on the shape's x and y, rotated by its rotation
 * angle, through the shared ComposeUtils.drawScope. The shape's style chooses between a filled
 * rect, a stroked outline, or both. FILL_AND_STROKE draws the fill first and the outline over it.
 * If drawScope is null, nothing is drawn. A shape of any other type fails at the cast.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import com.drararex.compose.ComposeUtils
import com.drararex.compose.getComposeColor
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

open class RectMarkerForComposeCustom : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        val rectShape = shape as MarkerShape
        // The half-size offset centers the rect on the point: x = 50 with width 10 gives startX =
        // 45, spanning 45 to 55.
        val startX = rectShape.x - rectShape.boundSize.width / 2
        val startY = rectShape.y - rectShape.boundSize.height / 2
        // Rotate around the rect's top-left corner
        ComposeUtils.drawScope?.rotate(
            shape.rotationAngle,
            Offset(x = startX, y = startY),
        ) {
            // The fill uses color and alpha, while the stroke below uses strokeColor, strokeAlpha,
            // strokeWidth and the dash values. This lets fill and outline differ.
            if (rectShape.style == AbstractShape.Style.FILL || rectShape.style == AbstractShape.Style.FILL_AND_STROKE) {
                ComposeUtils.drawScope?.drawRect(
                    color = rectShape.color.getComposeColor(),
                    alpha = rectShape.alpha.toFloat(),
                    topLeft = Offset(startX, startY),
                    size = Size(rectShape.boundSize.width, rectShape.boundSize.height)
                )
            }
            // Drawn after the fill within the same rotation, so the outline sits on top of the
            // filled area.
            if (rectShape.style == AbstractShape.Style.STROKE || rectShape.style == AbstractShape.Style.FILL_AND_STROKE) {
                ComposeUtils.drawScope?.drawRect(
                    color = rectShape.strokeColor.getComposeColor(),
                    alpha = rectShape.strokeAlpha.toFloat(),
                    topLeft = Offset(startX, startY),
                    size = Size(rectShape.boundSize.width, rectShape.boundSize.height),
                    style = Stroke(
                        width = rectShape.strokeWidth,
                        pathEffect = ComposeUtils.applyComposePathEffect(rectShape.dashEffectValues)
                    )
                )
            }
        }

    }
}
