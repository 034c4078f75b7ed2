/*
 * Builds a five-sided pointer outline for a slider thumb in the shared ComposeMarkerRenderer.path,
 * then either fills it or strokes it. Horizontal thumbs have a flat top and taper to a point at
 * the bottom centre, while vertical thumbs taper to a point on the right. Because the path is
 * shared with the other marker drawing, calls must not overlap.
 */
package com.drararex.compose

import androidx.compose.ui.graphics.drawscope.Stroke

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape

/**
 * Inset in pixels from the bound's edges, applied to the flat ends of the outline.
 */
private const val markWidth: Int = 8

/**
 * @property isVertical 指示是否为垂直摆放（水平摆放时标记尖端朝下），默认为false
 */
open class DefaultThumbMarkerForCompose(var isVertical: Boolean = false) : IShapeRenderer {

    /**
     * 绘制滑块标记，图形大小取自boundSize
     * @param shape 要绘制的标记图形
     */
    override fun drawShape(shape: IShape) {
        // The path object is shared, so points left from an earlier marker would otherwise join
        // this outline.
        ComposeMarkerRenderer.path.reset() // 每次使用前需要先重置路径
        // Unchecked cast: only MarkerShape is accepted.
        val markerShape = shape as MarkerShape
        val w = markerShape.boundSize.width
        val h = markerShape.boundSize.height
        val y = markerShape.centerY
        val x = markerShape.centerX
        if (isVertical) {
            // Example w=20, h=40, x=10: the outline runs (0,8) → (0,32) → (15,32) → (20,20) →
            // (15,8), then closes.
            val leftX: Float = x - (w / 2) // 绘制左边线起点
            ComposeMarkerRenderer.path.moveTo(leftX, markWidth.toFloat())
            ComposeMarkerRenderer.path.lineTo(leftX, h - markWidth) // 下面边线
            ComposeMarkerRenderer.path.lineTo(x + (w * 1 / 4), h - markWidth) // 绘制斜线起点
            ComposeMarkerRenderer.path.lineTo(x + (w / 2), h / 2) // 绘制斜线终点
            ComposeMarkerRenderer.path.lineTo(x + (w * 1 / 4), markWidth.toFloat())
            ComposeMarkerRenderer.path.close() // 闭合路径，相当于画上连回起点的边线
        } else {
            // Example w=40, h=20, y=10: the outline runs (8,0) → (32,0) → (32,15) → (20,20) →
            // (8,15), then closes.
            val startX1: Float = markWidth.toFloat()
            val startY1: Float = y - (h / 2)
            ComposeMarkerRenderer.path.moveTo(startX1, startY1)                           // 绘制上边线起点
            val endX1: Float = w - markWidth
            ComposeMarkerRenderer.path.lineTo(endX1, startY1)                       // 绘制右边线终点

            val endX2: Float = w - markWidth
            val endY2: Float = y + (h * 1 / 4)
            ComposeMarkerRenderer.path.lineTo(endX2, endY2)                     // 绘制右边线斜度终点

            val endX3: Float = w / 2
            val endY3: Float = y + (h / 2)
            ComposeMarkerRenderer.path.lineTo(endX3, endY3)                          // 绘制斜线终点

            // 绘制下边线（从右向左）
            val lineToX: Float = markWidth.toFloat()
            val lineToY: Float = y + (h * 1 / 4)
            ComposeMarkerRenderer.path.lineTo(lineToX, lineToY)                        // 绘制左边线斜度终点

            ComposeMarkerRenderer.path.close() // 闭合路径，相当于画上连回起点的边线
        }
        // The `!!` throws NullPointerException when no draw scope is current.
        ComposeUtils.getDrawScope()!!.let {
            // FILL_AND_STROKE gets only the fill here, with no outline.
            if (markerShape.style == AbstractShape.Style.FILL
                || markerShape.style == AbstractShape.Style.FILL_AND_STROKE
            ) {
                ComposeUtils.getDrawScope()?.drawPath(
                    ComposeMarkerRenderer.path,
                    getColor(shape),
                    markerShape.alpha.toFloat()
                )
            } else { /** 默认其它风格一律为描边 */
                // STROKE and any other style reach this branch.
                ComposeUtils.getDrawScope()?.drawPath(
                    ComposeMarkerRenderer.path,
                    getStrokeColor(shape),
                    markerShape.strokeAlpha.toFloat(),
                    Stroke(
                        width = markerShape.strokeWidth,
                        pathEffect = ComposeUtils.applyComposePathEffect(markerShape.dashEffectValues)
                    )
                )
            }
        }
    }
}
