/*
 * Draws a whisker shape as two lines with the shape's colour, stroke width, alpha and dash effect.
 * The first line is the whisker bar from its start to its end point. The second joins the bar's
 * midpoint to the connect point, and any sub-shapes are drawn after both lines.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.getArgb

class WhiskerComposeShapeRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        val whiskerShape = shape as WhiskerShape
        if (whiskerShape.isEnabled) {
            // One path effect is built and shared by both lines, so they get the same dash
            // pattern.
            val pathEffectValues = ComposeUtils.applyComposePathEffect(whiskerShape.dashEffectValues)
            ComposeUtils.drawScope?.drawLine(
                color = Color(getArgb(whiskerShape.color)),
                start = Offset(whiskerShape.startX, whiskerShape.startY),
                end = Offset(whiskerShape.endX, whiskerShape.endY),
                strokeWidth = whiskerShape.strokeWidth,
                cap = StrokeCap.Butt,
                pathEffect = pathEffectValues,
                alpha = whiskerShape.alpha.toFloat()
            )
            ComposeUtils.drawScope?.drawLine(
                color = Color(getArgb(whiskerShape.color)),
                start = Offset(
                    (whiskerShape.startX + whiskerShape.endX) / 2,
                    (whiskerShape.startY + whiskerShape.endY) / 2
                ),
                end = Offset(whiskerShape.connectToX, whiskerShape.connectToY),
                strokeWidth = whiskerShape.strokeWidth,
                cap = StrokeCap.Butt,
                pathEffect = pathEffectValues,
                alpha = whiskerShape.alpha.toFloat()
            )
            // A null subShapes list returns from drawShape at once.
            for (subShape in whiskerShape.subShapes ?: return) {
                subShape.draw()
            }
        }
    }
}
