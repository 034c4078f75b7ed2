/*
 * Gives views a shared frame, child view list and shape list, starting from a zero rectangle and
 * empty lists. Subclasses call addBackgroundShape to append a bar shape that fills a given frame
 * and is styled from a border config.
 */
package com.drararex.core.viz

import com.drararex.core.color.Color
import com.drararex.core.configs.BorderConfig
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BorderShapeRenderer
import com.drararex.core.shape.IShape
import io.dorlelio.geom.RectGeom

abstract class BaseZCView : ZCView {
    override var frame: RectGeom = RectGeom(0.0, 0.0, 0.0, 0.0)
    override var subViews: MutableList<ZCView> = mutableListOf()
    /**
     * Explicit setter under a separate JVM name, because the property already generates a
     * setSubShapes setter.
     */
    @JvmName("setSubShapesFn") fun setSubShapes(value: MutableList<IShape>) { subShapes = value }
    override var subShapes: MutableList<IShape> = mutableListOf()

    fun addBackgroundShape(
        contentFrame: RectGeom,
        borderConfig: BorderConfig,
        backgroundColor: Color,
        backgroundColorAlpha: Double
    ) {
        val backgroundShape = BarShape().apply {
            // The fill is always drawn; a disabled border only drops the stroke via style.
            enabled = true
            x = contentFrame.x.toFloat()
            y = contentFrame.y.toFloat()
            width = contentFrame.width.toFloat()
            height = contentFrame.height.toFloat()
            cornerRadius = borderConfig.radius
            color = backgroundColor
            alpha = backgroundColorAlpha
            strokeColor = borderConfig.color
            strokeWidth = borderConfig.size
            // The stroke is added only when the border is enabled; its width and corner radius
            // come from the border config.
            style =
                if (borderConfig.enable) AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
            // The renderer receives the border style whether or not the border is enabled.
            shapeRenderer = BorderShapeRenderer(borderConfig.style)
        }
        subShapes.add(backgroundShape)
    }
}
