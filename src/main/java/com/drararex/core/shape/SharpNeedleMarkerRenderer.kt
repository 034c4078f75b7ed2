/*
 * Draws a pointed needle as a four-point kite around (left, centerY), rotated about that point.
 * Canvas and paint come from CanvasPresenter, and the paint's existing style picks the fill and
 * stroke passes. restoreToCount in finally always undoes the rotation.
 */
package com.drararex.core.shape

import android.graphics.Path
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.drararex.core.presenter.CanvasPresenter

private val path = Path()

class SharpNeedleMarkerRenderer :IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as MarkerShape

        val canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return

        val rect = RectF()

        val size = shape.boundSize
        val radius = size.height / 2

        val left = shape.left
        val top = shape.centerY
        path.reset()
        // With height 20 and width 100 the corners are (left-10, top), (left, top+10), (left+100,
        // top) and (left, top-10).
        path.moveTo(left - radius, top )
        path.lineTo(left ,top + radius)
        path.lineTo(left + size.width , top)
        path.lineTo(left,  top - radius)
        path.close()

        val rotationAngle = shape.rotationAngle
        val save = canvas.save()

        canvas.rotate(rotationAngle, left, top)

        try {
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
                // Set after the color because setting a color also replaces the paint's alpha.
                paint.alpha = shape.strokeAlpha.getAndroidAlpha()
                canvas.drawPath(path, paint)
            }

        } finally {
            canvas.restoreToCount(save)
        }


    }
}
