/*
 * Draws a needle marker whose base is a half-disc of radius height/2 centred on (left, centerY),
 * with its tip width to the right, rotated about the base centre. It uses the shared
 * CanvasPresenter canvas and paint, and the paint's existing style picks the fill and stroke
 * passes. The canvas is restored in a finally block, so the rotation is undone even if a pass
 * throws.
 */
package com.drararex.core.shape

import android.graphics.Path
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.drararex.core.presenter.CanvasPresenter

private val path = Path()

class RoundBottomNeedleMarkerRenderer :IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as MarkerShape

        val canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return

        val rect = RectF()

        val size = shape.boundSize
        val radius = size.height / 2

        val left = shape.left
        val top = shape.centerY

        rect.set(left - radius, top - radius, left + radius, top + radius)

        path.reset()
        path.moveTo(left, top)
        // Sweeps 180 degrees clockwise from the bottom, through the left side, to the top. For
        // height 20 and width 100 the arc ends at (left, top-10) and the tip is (left+100, top).
        path.addArc(rect,90f,180f)
        path.lineTo(left + size.width , top)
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
                paint.alpha = shape.strokeAlpha.getAndroidAlpha()
                canvas.drawPath(path, paint)
            }


        } finally {
            canvas.restoreToCount(save)
        }
    }
}
