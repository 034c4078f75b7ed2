/*
 * Draws an un-highlighted marker as a rectangle at (x, y) sized by boundSize, filled or outlined
 * or both according to its style. The drawing steps are held in one lambda so that the same steps
 * run either directly or inside a rotation transform.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

open class DefaultUnHighlightMarkerForCompose : IShapeRenderer {
    /**
     * 默认为长方形标记
     * @param shape 要绘制的标记图形
     */
    override fun drawShape(shape: IShape) {
        // Unchecked cast: only MarkerShape is accepted.
        val markerShape = shape as MarkerShape
        // The DrawScope receiver goes unused, because both steps draw through
        // ComposeUtils.getDrawScope().
        val drawAction: DrawScope.() -> Unit = {
            if (markerShape.style == AbstractShape.Style.FILL || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) { /** 1、填充背景 */
                ComposeUtils.getDrawScope()?.drawRect(getColor(shape), Offset(markerShape.x, markerShape.y), Size(markerShape.boundSize.width, markerShape.boundSize.height), markerShape.alpha.toFloat())
            }
            if (markerShape.style == AbstractShape.Style.STROKE || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) { /** 2、绘制边框 */
                // The outline is offset and shrunk by strokeWidth, e.g. x=10, y=10, 40×20, stroke
                // 2 gives top-left (12,12) and size 38×18.
                ComposeUtils.getDrawScope()?.drawRect(getStrokeColor(shape), Offset(markerShape.x + markerShape.strokeWidth, markerShape.y + markerShape.strokeWidth), Size(markerShape.boundSize.width - markerShape.strokeWidth, markerShape.boundSize.height - markerShape.strokeWidth), markerShape.strokeAlpha.toFloat(),
                    Stroke(width = markerShape.strokeWidth, pathEffect = ComposeUtils.applyComposePathEffect(markerShape.dashEffectValues)))
            }
        }
        
        // Exact comparison: only a rotation of exactly 0 skips the transform, and the `!!` throws
        // if no draw scope is current.
        if (markerShape.rotationAngle == 0f) {
            drawAction(ComposeUtils.getDrawScope()!!)
        } else { /** 在指定的坐标系里进行旋转 */
            ComposeUtils.getDrawScope()?.let { drawScope ->
                drawScope.withTransform({
                    // Rotates by the given degrees about (x, y), which is the rectangle's top-left
                    // corner.
                    rotate(markerShape.rotationAngle, Offset(markerShape.x,markerShape.y))
                }, drawAction)
            }
        }
    }
}
