/*
 * Draws a horizontal target marker across a MarkerShape's width at its vertical center. The line
 * is solid, dashed or dotted, and the canvas is rotated about the top-left corner when an angle is
 * set. Canvas and paint come from CanvasPresenter, and the call quietly returns if either one, or
 * the MarkerShape cast, is missing.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import androidx.core.graphics.withRotation
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.PlotUtils

class LineTargetMarkerRenderer : IShapeRenderer {
    /**
     * Chosen on the renderer, not the shape, so every marker this instance draws shares one style.
     */
    var dashStyle: DashStyle = DashStyle.SOLID
    override fun drawShape(shape: IShape) {
        // A shape of any other kind is skipped without an error.
        val markerShape = shape as? MarkerShape ?: return
        val canvas = CanvasPresenter.plotCanvas?:return
        val paint = CanvasPresenter.paint?: return
        val draw = {
            paint.color = Color.parseColor(markerShape.strokeColor.rgbHex)
            paint.pathEffect = null
            paint.strokeWidth = markerShape.strokeWidth
            when(dashStyle){
                DashStyle.SOLID -> {
                    paint.style = Paint.Style.STROKE
                    canvas.drawLine(markerShape.left, markerShape.centerY, markerShape.right, markerShape.centerY, paint)
                }
                DashStyle.DASH -> {
                    paint.style = Paint.Style.STROKE
                    // With no dash values set, the default pattern splits the width into ninths,
                    // so a width of 90 gives 10 drawn and 10 blank.
                    val dashIntervalSize = markerShape.boundSize.width / 9
                    val dashIntervals = markerShape.dashEffectValues ?: mutableListOf(DashEffectValues(mutableListOf(dashIntervalSize, dashIntervalSize), 0F))
                    paint.pathEffect = PlotUtils.applyPathEffect(dashIntervals)
                    canvas.drawLine(markerShape.left, markerShape.centerY, markerShape.right, markerShape.centerY, paint)

                }
                DashStyle.DOT -> {
                    // Dots of stroke-width diameter, spaced by the configured gap intervals
                    var index = 1
                    val mid = markerShape.strokeWidth / 2
                    // Only the first dash entry's intervals are used. A missing or empty array
                    // falls back to one gap equal to the stroke width.
                    var dashGapIntervals = markerShape.dashEffectValues?.getOrNull(0)?.intervals?: floatArrayOf(mid * 2)
                    if( dashGapIntervals.isEmpty())
                        dashGapIntervals = floatArrayOf(mid * 2)

                    val size = dashGapIntervals.size
                    var currentPosition = markerShape.left + mid
                    while (currentPosition <= markerShape.right){
                        canvas.drawCircle(currentPosition, markerShape.centerY, mid, paint)
                        // Each step is one dot diameter plus a gap taken at an odd index. For
                        // example, with stroke 4 and the default gap [4], centers fall at left+2,
                        // left+10, left+18, and so on. With intervals [3, 5], the index is always
                        // odd, so every gap is 5.
                        currentPosition += mid * 2 + dashGapIntervals[index%size]
                        index += 2
                    }
                }
            }
            Unit
        }

        // withRotation restores the canvas after the block, so the rotation does not affect later
        // shapes.
        if(markerShape.rotationAngle==0F)
            draw.invoke()
        else{
            canvas.withRotation(markerShape.rotationAngle, markerShape.left, markerShape.top){
                draw.invoke()
            }
        }
    }

}
