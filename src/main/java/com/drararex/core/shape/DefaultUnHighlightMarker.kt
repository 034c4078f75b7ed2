/*
 * Draws a plain rectangle marker from (x, y) to (right, bottom) on the shared canvas and paint,
 * filled, stroked or both depending on its style. A non-zero rotationAngle rotates the canvas
 * around the top-left corner (x, y) for this draw only.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint

import com.drararex.core.presenter.CanvasPresenter

open class DefaultUnHighlightMarker : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        val canvas = CanvasPresenter.getPlotCanvas()
        val paint = CanvasPresenter.getPaint()
        if (canvas == null || paint == null) {
            return
        }
        val markerShape = shape as MarkerShape
        var isRotate = false
        if (markerShape.rotationAngle != 0f) {
            isRotate = true
            canvas.save()
            canvas.rotate(markerShape.rotationAngle, markerShape.x, markerShape.y)
        }

        val style = getStyle(markerShape.style)
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.FILL
            canvas.drawRect(
                markerShape.x,
                markerShape.y,
                markerShape.right,
                markerShape.bottom,
                paint
            )
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            var sw = markerShape.strokeWidth
            paint.style = Paint.Style.STROKE
            paint.color = Color.parseColor(markerShape.strokeColor.rgbHex)
            paint.alpha = markerShape.strokeAlpha.getAndroidAlpha()
            // The stroke rectangle is inset by strokeWidth on every side. For example, x=0,
            // right=20 and strokeWidth=2 stroke from 2 to 18. Because strokes are centred on the
            // edge, the outline stays inside the fill.
            canvas.drawRect(
                markerShape.x + sw,
                markerShape.y + sw,
                markerShape.right - sw,
                markerShape.bottom - sw,
                paint
            )
        }

        if (isRotate) {
            canvas.restore()
        }
    }
}
