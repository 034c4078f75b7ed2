/*
 * Draws a rounded-rectangle chart marker onto the Android canvas and paint held by
 * CanvasPresenter. It rotates the canvas about the marker's top-left corner. It then fills,
 * strokes, or does both according to the shape style, using the shape's left, top, right and
 * bottom edges. The shared paint is set up again for each pass. The canvas save count is restored
 * in a finally block, so the rotation does not outlive the call.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.compose.ui.geometry.CornerRadius

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.getAndroidAlpha
import com.drararex.core.utils.PlotUtils

open class RectRoundMarkerForView(
    private val cornerRadius: CornerRadius = CornerRadius(8f),
    private val customWidth: Float? = 30f,
    private val customHeight: Float? = 30f,
) : IShapeRenderer {

    override fun drawShape(shape: IShape) {
        // The cast throws ClassCastException for any shape that is not a MarkerShape.
        shape as MarkerShape

        val markerWidth = shape.boundSize.width
        val markerHeight = shape.boundSize.height


        // Drawing needs both the canvas and the paint; if either is null, the call draws nothing.
        CanvasPresenter.plotCanvas?.let { canvas ->
            CanvasPresenter.paint?.let { paint ->

                val angle = shape.rotationAngle
                val pivotX = shape.left
                val pivotY = shape.top
                // The save count is kept so that restoreToCount returns to exactly this level,
                // dropping the rotation even if a draw call throws.
                val saveCount = canvas.save()

                canvas.rotate(
                    angle,
                    pivotX,
                    pivotY
                )
                try {
                    if (shape.style == AbstractShape.Style.FILL || shape.style == AbstractShape.Style.FILL_AND_STROKE) {
                        // The paint is shared through CanvasPresenter, so each pass sets every
                        // property it relies on. These values stay on the paint after this call
                        // returns.
                        paint.style = Paint.Style.FILL
                        // parseColor throws IllegalArgumentException if rgbHex is not in a format
                        // it accepts.
                        paint.color = Color.parseColor(shape.color.rgbHex)
                        paint.alpha = shape.alpha.getAndroidAlpha()
                        // cornerRadius.x and cornerRadius.y are the horizontal and vertical radii
                        // of an elliptical corner; the default gives 8 for both.
                        canvas.drawRoundRect(
                            RectF(
                                shape.left,
                                shape.top,
                                shape.right,
                                shape.bottom
                            ),
                            cornerRadius.x,
                            cornerRadius.y,
                            paint
                        )
                    }
                    if (shape.style == AbstractShape.Style.STROKE || shape.style == AbstractShape.Style.FILL_AND_STROKE) {
                        // FILL_AND_STROKE runs both passes, so the outline is painted over the
                        // fill using the stroke color, alpha, width and dash effect.
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.parseColor(shape.strokeColor.rgbHex)
                        paint.alpha = shape.strokeAlpha.getAndroidAlpha()
                        paint.strokeWidth = shape.strokeWidth
                        paint.pathEffect = PlotUtils.applyPathEffect(shape.dashEffectValues)
                        canvas.drawRoundRect(
                            RectF(
                                shape.left,
                                shape.top,
                                shape.right,
                                shape.bottom
                            ) , cornerRadius.x,
                            cornerRadius.y, paint
                        )
                    }
                } finally {
                    canvas.restoreToCount(saveCount)
                }
            }
        }

    }
}
