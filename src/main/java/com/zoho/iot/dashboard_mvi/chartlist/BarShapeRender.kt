/*
 * Draws bar shapes with rounded corners. render first draws a bar's level markers, then a filled
 * pass with the bar's gradient and a stroke pass without it, as the shape's style selects.
 * Sub-shapes are drawn last. preparePaint copies the shape's anti-alias flag, colour, stroke
 * width, alpha and style into the paint before the fill and stroke passes.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.zoho.charts.model.Gradient.Gradient
import com.zoho.charts.shape.AbstractShape
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.IShape
import com.zoho.charts.shape.Renderer.IShapeRenderer

class BarShapeRender : IShapeRenderer {

    override fun render(shape: IShape?, canvas: Canvas?, paint: Paint?) {
        // Any shape that is not a BarShape throws ClassCastException, and a disabled bar draws
        // nothing at all.
        val barShape = shape as BarShape
        val gradient: Gradient? = barShape.gradient

        if (barShape.isEnabled) {
            val levelMarkerShapes = barShape.levelMarkerShapes
            if (levelMarkerShapes != null && !levelMarkerShapes.isEmpty()) {
                for (lms in levelMarkerShapes) {
                    lms.draw(canvas, paint)
                }
            }
            // Resetting here drops paint settings left by the level markers. The shader is set
            // before preparePaint, which leaves the shader alone, so the gradient stays on the
            // fill.
            paint!!.reset()
            if (gradient != null) {
                paint.shader =
                    gradient.applyGradient(barShape.bound, barShape.color)
            }
            preparePaint(barShape, paint)
            if (barShape.style == Paint.Style.FILL || barShape.style == Paint.Style.FILL_AND_STROKE) {
                paint.style = Paint.Style.FILL
                // The fill uses a corner radius of 35 and the outline a radius of 10, so with
                // FILL_AND_STROKE the outline's corners are tighter than the fill's.
                canvas!!.drawRoundRect(barShape.x,barShape.y, barShape.x+barShape.width,barShape.y+barShape.height,35f,35f,paint)
            }
            if (barShape.style == Paint.Style.FILL_AND_STROKE || barShape.style == Paint.Style.STROKE) {
                paint.style = Paint.Style.STROKE
                // Clearing the shader keeps the gradient off the outline, which uses the stroke
                // colour and stroke alpha instead.
                paint.shader = null
                paint.color = barShape.strokeColor
                paint.alpha = barShape.strokeAlpha
                canvas!!.drawRoundRect(barShape.x,barShape.y, barShape.x+barShape.width,barShape.y+barShape.height,10f,10f,paint)
            }
            // Sub-shapes come after both passes, so they sit over the bar.
            if (barShape.subShapes != null) {
                for (abstractShape in barShape.subShapes!!) {
                    abstractShape.draw(canvas, paint)
                }
            }
        }
    }

    fun preparePaint(shape: AbstractShape, paint: Paint) {
        paint.isAntiAlias = shape.isAntiAlias
        paint.color = shape.color
        paint.strokeWidth = shape.strokeWidth
        paint.alpha = shape.alpha
        paint.style = shape.style
    }

    private fun drawTopRoundRect(canvas: Canvas, rect: RectF, paint: Paint, cornerRadius: Float) {
        // Draw the whole rectangle with rounded corners
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // Cover the lower part so only the top corners stay rounded
        canvas.drawRect(rect.left, rect.top + cornerRadius, rect.right, rect.bottom, paint)
    }
}
