/*
 * Draws one straight LineShape segment with its colour, width, alpha and dash pattern on the
 * current draw scope, then draws its sub-shapes on top. A disabled line and all of its sub-shapes
 * are skipped.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.LineShape
import com.drararex.core.utils.getArgb

/**
 * 使用Compose Canvas API绘制线条
 */
open class LineComposeRenderer : IShapeRenderer {
    /**
     * 绘制线条
     * 使用Compose的ComposeUtils.getDrawScope().drawLine()绘制线条
     * 支持自定义颜色、透明度、线宽和虚线效果
     */
    override fun drawShape(shape: IShape) {
        val lineShape = shape as LineShape
        // Returning here also skips the sub-shapes.
        if (!lineShape.isEnabled) {
            return
        }
        // The alpha argument is applied on top of the alpha already in the ARGB colour.
        ComposeUtils.getDrawScope()?.drawLine(
            color = Color(lineShape.color.getArgb()),
            start = Offset(lineShape.startX, lineShape.startY),
            end = Offset(lineShape.endX, lineShape.endY),
            strokeWidth = lineShape.strokeWidth,
            pathEffect = ComposeUtils.applyComposePathEffect(lineShape.dashEffectValues),
            alpha = lineShape.alpha.toFloat()
        )
        // Drawn after the line, so the sub-shapes paint over it.
        lineShape.subShapes?.forEach { subShape ->
            subShape.draw()
        }
    }
}
