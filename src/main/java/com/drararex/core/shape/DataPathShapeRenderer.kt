/*
 * Replays a DataPathShape's recorded commands onto a reusable platform path and draws it with the
 * shared canvas and paint from CanvasPresenter. If either is missing, it returns without drawing.
 * Clipping, filling, stroking and the child shapes all happen inside one save/restore pair, so the
 * clips also limit the children and are undone afterwards. A disabled shape draws nothing,
 * children included, though its clips are still applied and restored.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.PlotUtils

open class DataPathShapeRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        val canvas = CanvasPresenter.getPlotCanvas()
        val paint = CanvasPresenter.getPaint()
        if (canvas == null || paint == null) {
            return
        }
        canvas.save()

        // The cast throws ClassCastException if this renderer is attached to any other shape type.
        val pathShape = shape as DataPathShape
        // clip in
        pathShape.clipRect?.forEach {
            // Successive clipRect calls intersect, so several rectangles leave only their common
            // area visible. Each clip-out rectangle is then removed from that area.
            canvas.clipRect(RectF(it.left, it.top, it.right, it.bottom))
        }
        // clip out
        pathShape.clipOutRect?.forEach {
            canvas.clipOutRect(RectF(it.left, it.top, it.right, it.bottom))
        }

        if (pathShape.isEnabled) {
            // The paint is shared, so it is reset before this shape's settings are applied and
            // again at the end.
            paint.reset()
            applyBasePaintStyles(paint, pathShape)
            //配置渐变
            paint.shader = PlatformUtils.getAndroidGradient(shape)
            paint.pathEffect = PlotUtils.applyPathEffect(pathShape.dashEffectValues)

            dataPath.reset()
            pathShape.listOfPath.forEach {
                if (it is DataPathShape.MovePathObject) {
                    dataPath.moveTo(it.x, it.y)
                } else if (it is DataPathShape.LinePathObject) {
                    dataPath.lineTo(it.x, it.y)
                } else if (it is DataPathShape.CubicPathObject) {
                    // Android's cubicTo takes both control points before the endpoint, the reverse
                    // of how CubicPathObject stores them.
                    dataPath.cubicTo(
                        it.controlX1,
                        it.controlY1,
                        it.controlX2,
                        it.controlY2,
                        it.x,
                        it.y
                    )
                } else if (it is DataPathShape.QuadPathObject) {
                    dataPath.quadTo(it.controlX1,it.controlY1, it.x, it.y)
                } else if(it is DataPathShape.CirclePathObject){
                    dataPath.addCircle(it.x, it.y, it.radius, getDirection(it.direction))
                } else if(it is DataPathShape.ArcPathObject){
                    // forceMoveTo false joins the arc to the current point with a line instead of
                    // starting a new contour.
                    dataPath.arcTo(it.bound.left, it.bound.top,it.bound.right,it.bound.bottom,it.startAngle.toFloat(),it.sweepAngle.toFloat(),false)
                }else if (it is DataPathShape.ClosePathObject) {
                    dataPath.close()
                }
            }
            // Path.close acts on the current contour, so this closes only the last one. Earlier
            // contours close only through their own close commands.
            if (pathShape.isClosedPath) {
                dataPath.close()
            }
            if (pathShape.style == AbstractShape.Style.FILL || pathShape.style == AbstractShape.Style.FILL_AND_STROKE) {
                paint.style = Paint.Style.FILL
                canvas.drawPath(dataPath, paint)
            }
            // draw stroke
            if (pathShape.style == AbstractShape.Style.STROKE || pathShape.style == AbstractShape.Style.FILL_AND_STROKE) {
                paint.style = Paint.Style.STROKE
                // The stroke pass replaces color and alpha with the stroke values. The fill above
                // draws with the paint as it was configured before.
                paint.color = Color.parseColor(pathShape.strokeColor.rgbHex)
                paint.alpha = pathShape.strokeAlpha.getAndroidAlpha()
                canvas.drawPath(dataPath, paint)
            }
            pathShape.subShapes?.forEach {
                it.draw()
            }
            paint.reset()
        }
        canvas.restore()

    }
}
