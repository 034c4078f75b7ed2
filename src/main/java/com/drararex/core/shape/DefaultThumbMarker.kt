/*
 * Draws a thumb-shaped marker: a rectangle whose bottom quarter narrows to a point, traced with a
 * reusable path on the shared canvas and paint. When rotationAngle is non-zero, the canvas is
 * rotated around the marker's center for this draw only and restored afterwards.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.drararex.core.presenter.CanvasPresenter

open class DefaultThumbMarker : IShapeRenderer {

    private val thumbPath: Path = Path()

    override fun drawShape(shape: IShape) {
        thumbPath.reset()

        val markerShape = shape as MarkerShape

        val w = markerShape.boundSize.width
        val h = markerShape.boundSize.height

        // The names are crossed: cx holds centerY and cy holds centerX. So rotate(angle, cy, cx)
        // pivots at (centerX, centerY), and the tip sits at x = centerX.
        val cx = markerShape.centerY
        val cy = markerShape.centerX

        val canvas = CanvasPresenter.getPlotCanvas()
        val paint = CanvasPresenter.getPaint()
        if (canvas == null || paint == null) {
            return
        }
        var isRotated = false
        if (markerShape.rotationAngle != 0f) {
            isRotated = true
            canvas.save()
            canvas.rotate(markerShape.rotationAngle, cy, cx)

        }

        //绘制点签
        thumbPath.moveTo(markerShape.x, markerShape.y)
        // Example: x=0, y=0, w=20, h=40 traces (0,0), (20,0), (20,30), (centerX,40) and (0,30),
        // then closes back to the start.
        thumbPath.lineTo(markerShape.x + w, markerShape.y)
        thumbPath.lineTo(markerShape.x + w, markerShape.y + 3 * h / 4)
        thumbPath.lineTo(cy, markerShape.y + h)
        thumbPath.lineTo(markerShape.x, markerShape.y + 3 * h / 4)
        thumbPath.close()

        val style = getStyle(markerShape.style)
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.FILL
            canvas.drawPath(
                thumbPath, paint
            )
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.parseColor(markerShape.strokeColor.rgbHex)
            paint.alpha = markerShape.strokeAlpha.getAndroidAlpha()
            canvas.drawPath(thumbPath, paint)
        }

        if (isRotated) {
            canvas.restore()
        }

    }
}
