/*
 * Rebuilds a DataPathShape's list of path commands into one Compose Path, paints it on the current
 * draw scope, then draws the shape's sub-shapes. One Path in the companion object is reset and
 * refilled on every call, so all instances share it and two draws must not run at the same time.
 * The fill is painted before the stroke, so with FILL_AND_STROKE the outline lies on top of the
 * fill.
 */
package com.drararex.compose

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke

import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer

/**
 * 使用Compose Canvas API绘制数据路径图形
 */
open class DataPathShapeComposeRenderer : IShapeRenderer {
    companion object {
        /**
         * Shared by every instance and reused rather than allocated per draw, so each drawShape
         * must reset it before adding segments.
         */
        private val dataPath: Path = Path()
    }

    override fun drawShape(shape: IShape) {
        // Unchecked cast: any other IShape throws ClassCastException here.
        val dataPathShape = shape as DataPathShape
        // Returns before the path is built, so a disabled shape draws neither itself nor its
        // sub-shapes.
        if (!dataPathShape.isEnabled) {
            return
        }

        /**
         * 设置数据路径
         * 根据DataPathShape中的listOfPath构建Compose Path
         */
        dataPath.reset()
        // Commands are applied in list order: a move starts a new contour, and line, cubic, quad
        // and arc segments continue from the current point.
        val pathObjects: List<DataPathShape.PathObject> = dataPathShape.listOfPath
        for (pathObject in pathObjects) {
            when (pathObject) {
                is DataPathShape.MovePathObject -> {
                    dataPath.moveTo(pathObject.x, pathObject.y)
                }
                is DataPathShape.LinePathObject -> {
                    dataPath.lineTo(pathObject.x, pathObject.y)
                }
                is DataPathShape.CubicPathObject -> {
                    dataPath.cubicTo(
                        pathObject.controlX1,
                        pathObject.controlY1,
                        pathObject.controlX2,
                        pathObject.controlY2,
                        pathObject.x,
                        pathObject.y
                    )
                }
                is DataPathShape.QuadPathObject -> {
                    dataPath.quadraticBezierTo(
                        pathObject.controlX1,
                        pathObject.controlY1,
                        pathObject.x,
                        pathObject.y
                    )
                }
                is DataPathShape.CirclePathObject -> {
                    // The circle's bounding square, e.g. centre (50,40) with radius 10 gives
                    // Rect(40,30,60,50).
                    val circleRect = Rect(
                        pathObject.x - pathObject.radius,
                        pathObject.y - pathObject.radius,
                        pathObject.x + pathObject.radius,
                        pathObject.y + pathObject.radius
                    )
                    // addArc starts at 0° (the 3 o'clock point) as a new contour, and the object's
                    // direction supplies the sweep.
                    dataPath.addArc(circleRect, 0f, pathObject.direction.getSweepAngle())
                }
                is DataPathShape.ArcPathObject -> {
                    // With forceMoveTo false, the arc is joined to the current point by a straight
                    // line to the arc's start.
                    dataPath.arcTo(
                        pathObject.bound.getComposeRect(),
                        pathObject.startAngle.toFloat(),
                        pathObject.sweepAngle.toFloat(),
                        false
                    )
                }
                is DataPathShape.ClosePathObject -> {
                    // Connects the current contour back to its starting point.
                    dataPath.close()
                }
            }
        }
        // Closes only the contour that is open after the last command.
        if (dataPathShape.isClosedPath) {
            dataPath.close()
        }

        /**
         * 根据样式绘制路径
         * FILL：填充路径内部
         * STROKE：绘制路径边框
         * FILL_AND_STROKE：填充+描边
         */
        if (dataPathShape.style == AbstractShape.Style.FILL
            || dataPathShape.style == AbstractShape.Style.FILL_AND_STROKE) {
            // If there is no current draw scope, the safe call skips drawing without an error.
            ComposeUtils.getDrawScope()?.drawPath(dataPath, getColor(dataPathShape), dataPathShape.alpha.toFloat())
        }
        if (dataPathShape.style == AbstractShape.Style.STROKE
            || dataPathShape.style == AbstractShape.Style.FILL_AND_STROKE) {
            // A new Stroke is built on every call, and its dash pattern comes from
            // dashEffectValues.
            val stroke = Stroke(
                width = dataPathShape.strokeWidth,
                pathEffect = ComposeUtils.applyComposePathEffect(dataPathShape.dashEffectValues)
            )
            // Drawn after the fill so that the outline stays visible over the filled area.
            ComposeUtils.getDrawScope()?.drawPath(dataPath, getStrokeColor(dataPathShape), dataPathShape.strokeAlpha.toFloat(), stroke)
        }

        /**
         * 递归绘制数据路径的子图形
         */
        dataPathShape.subShapes?.forEach { subShape ->
            subShape.draw()
        }
    }
}
