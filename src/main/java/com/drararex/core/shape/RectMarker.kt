/*
 * Draws a MarkerShape as a rectangle rotated about its left-top corner. Depending on the shared
 * paint's current style, it fills with the paint's color, strokes with the shape's stroke color,
 * width and alpha, or does both.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint

import com.drararex.core.presenter.CanvasPresenter

open class RectMarker : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as MarkerShape
        val canvas = CanvasPresenter.plotCanvas ?: return
        val paint = CanvasPresenter.paint ?: return
        // The save and restore bracket the rotation so it does not carry over to later drawing.
        // Both early returns happen before save, so no restore is left unmatched.
        canvas.save()
        canvas.rotate(shape.rotationAngle, shape.left, shape.top)
        val oldColor = paint.color
        // Read once up front, so the fill pass switching the paint to FILL does not skip the
        // stroke pass for FILL_AND_STROKE.
        var style = paint.style

        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.apply {
                color = oldColor
                paint.style = Paint.Style.FILL
                canvas.drawRect(
                    shape.left,
                    shape.top,
                    shape.right,
                    shape.bottom,
                    this
                )
            }
        }

        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.apply {
                // The shared paint keeps this style, width, color and alpha after return; only the
                // canvas state is restored.
                paint.style = Paint.Style.STROKE
                strokeWidth = shape.strokeWidth
                color = Color.parseColor(shape.strokeColor.rgbHex)
                alpha = shape.strokeAlpha.getAndroidAlpha()
                canvas.drawRect(
                    shape.left,
                    shape.top,
                    shape.right,
                    shape.bottom,
                    this
                )
            }
        }

        canvas.restore()
    }
}
