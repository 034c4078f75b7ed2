/*
 * Draws a gauge needle marker onto CanvasPresenter.plotCanvas. The needle is a half-disc base at
 * the marker's point that tapers to a tip, with a white cap circle at the pivot, all rotated by
 * the marker's angle. paint and NEEDLE_PATH are reused across calls and are reset or reassigned
 * before each use.
 */
package com.zoho.iot.chartutils

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Style
import android.graphics.Path
import android.graphics.RectF
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.getAndroidAlpha
import com.drararex.core.shape.getStyle
import com.zoho.iot.utils.Log


class RoundBottomNeedleMarker() : IShapeRenderer {
    val paint = android.graphics.Paint()

    val NEEDLE_PATH = android.graphics.Path()

    override fun drawShape(shape: IShape) {
        // Shapes other than MarkerShape, or a null plotCanvas, draw nothing.
        var markerShape = shape as? MarkerShape
        markerShape?.let {
            NEEDLE_PATH.reset()
            val rectF = RectF()
            CanvasPresenter.plotCanvas?.run {
                val boundSize = it.boundSize
                Log.e("bound","----bound---"+boundSize)
                // boundSize.height is the base radius and boundSize.width the needle length from
                // the pivot.
                val radius = boundSize.height
                val cx = it.x
                val cy = it.y

                rectF.set(cx - radius, cy - radius, cx + radius, cy + radius)



                // The arc starts at the bottom (90°) and sweeps 180° clockwise through the left
                // side; the line then runs from its top end to the tip, and close returns to its
                // start. E.g. height 10, width 60, pivot (100,100): arc
                // (100,110)→(90,100)→(100,90), tip (160,100).
                NEEDLE_PATH.moveTo(cx, cy)
                NEEDLE_PATH.addArc(rectF, 90f, 180f)
                NEEDLE_PATH.lineTo(cx + boundSize.width, cy)
                NEEDLE_PATH.close()

                // Rotation
                save()
                // Calling save before rotate lets restore undo the rotation, so later shapes are
                // drawn unrotated.
                rotate(it.rotationAngle, cx, cy)

                val fillColor = it.color.rgb
                val fillStyle = getStyle(it.style)

                if (fillStyle == Style.FILL || fillStyle == Style.FILL_AND_STROKE) {
                    paint.color = fillColor
                    paint.style = Style.FILL
                    drawPath(NEEDLE_PATH, paint)
                }
                if (fillStyle == Style.STROKE || fillStyle == Style.FILL_AND_STROKE) {
                    paint.style = Style.STROKE
                    paint.strokeWidth =  it.strokeWidth
                    // Alpha is set after color because setting a Paint color also replaces its
                    // alpha.
                    paint.color = Color.parseColor(it.strokeColor.rgbHex)
                    paint.alpha = getAndroidAlpha(it.strokeAlpha)
                    drawPath(NEEDLE_PATH, paint)
                }
                /*cap circle at the pivot*/
                NEEDLE_PATH.reset()
                // The cap radius is 0.15 of the diameter, i.e. 0.3 × radius: 3 for radius 10.
                NEEDLE_PATH.addCircle(cx, cy, (rectF.height() * 0.15f), Path.Direction.CW)
                if (fillStyle == Style.FILL || fillStyle == Style.FILL_AND_STROKE) {
                    paint.color = Color.WHITE
                    paint.style = Style.FILL
                    drawPath(NEEDLE_PATH, paint)
                }
                if (fillStyle == Style.STROKE || fillStyle == Style.FILL_AND_STROKE) {
                    paint.style = Style.STROKE
                    paint.strokeWidth = it.strokeWidth
                    paint.color = Color.WHITE
                    paint.alpha = getAndroidAlpha(it.strokeAlpha)
                    drawPath(NEEDLE_PATH, paint)
                }

                // Reset rotation
                restore()
            }
        }
    }
}
