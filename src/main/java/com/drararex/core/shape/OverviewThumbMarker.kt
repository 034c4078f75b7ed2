/*
 * Draws a custom marker as a vertical line from the top of the canvas that ends in a circle,
 * optionally rotated about the marker's position. drawMarker calls it for CUSTOM markers after
 * setting the shared paint's color, stroke width and alpha from the marker. So the line keeps
 * those base styles, and the circle is then filled, stroked, or both, with the marker's own color
 * fields.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.viz.getPx

class OverviewThumbMarker(circleRadiusInDp : Float) : IShapeRenderer {

    /**
     * Converted from dp to pixels once, when the renderer is constructed.
     */
    var circleRadius: Float = getPx(circleRadiusInDp)

    override fun drawShape(shape: IShape) {
        val marker = shape as MarkerShape
        CanvasPresenter.plotCanvas?.let { canvas ->
            CanvasPresenter.paint?.let { paint ->
                var width = marker.boundSize.height
                var height = marker.boundSize.width
                if(marker.rotationAngle != 0.0f){
                    canvas.apply {
                        save()
                        rotate(marker.rotationAngle, marker.x.toInt().toFloat(), marker.y.toInt().toFloat())
                        translate(-width, 0.0f)
                        // swap the two extents for the rotated drawing
                        val aux = width + height
                        // Swaps the two extents without a temporary: with width 40 and height 10,
                        // aux is 50, width becomes 10 and height becomes 50 - 10 = 40.
                        width = aux - width
                        height = aux - width
                    }
                }
                val cX = marker.x + (height / 2f)
                val cY = 0f
                val style = marker.style
                paint.style = Paint.Style.STROKE
                // The line stops where the circle begins: with width 100 and a radius of 8, it
                // ends at 84, and the circle is centered at 92, so its edge reaches 100.
                canvas.drawLine(cX, cY, cX, width - (circleRadius * 2f), paint)
                if (style == AbstractShape.Style.FILL || style == AbstractShape.Style.FILL_AND_STROKE) {
                    paint.style = Paint.Style.FILL
                    paint.color = Color.parseColor(marker.color.rgbHex)
                    paint.alpha = getAndroidAlpha(marker.alpha)
                    canvas.drawCircle(cX, width - circleRadius, circleRadius, paint)
                }
                if (style == AbstractShape.Style.STROKE || style == AbstractShape.Style.FILL_AND_STROKE) {
                    paint.apply {
                        this.style = Paint.Style.STROKE
                        color = Color.parseColor(marker.strokeColor.rgbHex)
                        alpha = getAndroidAlpha(marker.strokeAlpha)
                    }
                    canvas.drawCircle(cX, width - circleRadius, circleRadius, paint)
                }
                // Restores only when the save above was made, so save and restore stay paired.
                if (marker.rotationAngle != 0.0f) {
                    canvas.restore()
                }
            }
        }
    }
}
