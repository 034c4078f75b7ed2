/*
 * Draws a marker as a small circle around (left, centerY) with a spike pointing right, rotated
 * about that point by the shape's angle. Canvas and paint come from CanvasPresenter, and if either
 * is missing nothing is drawn. The paint's current style decides whether a fill pass, a stroke
 * pass or both run.
 */
package com.drararex.core.shape

import android.graphics.Path
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.drararex.core.presenter.CanvasPresenter

/**
 * Reused for every draw and reset first, so contours from an earlier marker never carry over.
 */
private val path = Path()

open class RoundBottomNeedleMarker:IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as MarkerShape

        val canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return
        val rectF = RectF()

        val size = shape.boundSize
        val radius =  size.width * 0.075f

        val left = shape.left
        val top = shape.centerY

        rectF.set(left - radius, top - radius, left + radius, top + radius)
        path.reset()
        path.moveTo(left, top)
        // Android arcs count degrees clockwise from the positive x axis, so 30 to 330 leaves a
        // 60-degree gap facing the spike. With width 100 the radius is 7.5 and the tip sits at
        // left + 80.
        path.addArc(rectF,30f,300f)
        path.lineTo(left + (size.width * 0.8f), top)
        path.close()

        canvas.let {

            canvas.save()

            val rotationAngle = shape.rotationAngle
            canvas.rotate(rotationAngle, left, top)

            val color = paint.color
            val style = paint.style
            if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                paint.color = color
                paint.style = Paint.Style.FILL
                canvas.drawPath(path, paint)
            }

            if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = shape.strokeWidth
                paint.color = Color.parseColor(shape.strokeColor.rgbHex)
                paint.alpha = shape.strokeAlpha.getAndroidAlpha()
                canvas.drawPath(path, paint)
            }

            canvas.restore()
        }


    }
}
