/*
 * Draws a bitmap that fills, fits or tiles the measured area of its view. On each bounds change,
 * updateDrawableBounds recomputes the bounds, a clip rectangle and a scale-and-translate matrix
 * from the view's measured size and the bitmap's intrinsic size. draw then clips to that rectangle
 * and applies the matrix before the plain bitmap draw. scaleType, the alignments and the density
 * mode are read only there, so a change to them takes effect on the next bounds change.
 */
package com.zoho.creator.zml.android.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.View

import kotlin.math.roundToInt

internal class CustomBitmapDrawable(private val view: View, res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {
    private var clipBounds: Rect = Rect()

    @ScaleType
    var scaleType = SCALE_FILL

    @Alignment
    var verticalAlignment = CENTER

    @Alignment
    var horizontalAlignment = CENTER

    /**
     * Stays null until the first bounds change; while it is null, draw skips the transform.
     */
    private var drawableMatrix: Matrix? = null

    private var isDefaultDensityMode = false

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The setBounds call inside updateDrawableBounds re-enters here once; the second pass
        // computes the same bounds, so the recursion stops.
        updateDrawableBounds()
    }

    private fun updateDrawableBounds() {
        val width = view.measuredWidth
        val height = view.measuredHeight
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        clipBounds.set(0, 0, width, height)

        // An unmeasured view gets empty bounds, and the matrix is left as it was.
        if (clipBounds.height().toFloat() == 0f || clipBounds.width().toFloat() == 0f) {
            setBounds(0, 0, 0, 0)
            return
        }

        var dx = 0f
        var dy = 0f
        val scale: Float
        val dwidth = intrinsicWidth.toFloat()
        val dheight = intrinsicHeight.toFloat()
        when (scaleType) {
            SCALE_FILL -> {
                setBounds(0, 0, dwidth.toInt(), dheight.toInt())
                // Compares the aspect ratios without dividing and is true when the bitmap is
                // relatively wider than the view. Example: a 200x100 bitmap in a 300x300 view
                // gives 60000 > 30000, so scale = 300/100 = 3. The bitmap becomes 600 wide, and
                // CENTER gives dx = (300 - 600) * 0.5 = -150, cropping both sides.
                if (dwidth * viewHeight > viewWidth * dheight) {
                    scale = viewHeight / dheight
                    when (horizontalAlignment) {
                        START -> dx = 0f
                        CENTER -> dx = (viewWidth - dwidth * scale) * 0.5f
                        END -> dx = viewWidth - dwidth * scale
                    }
                } else {
                    scale = viewWidth / dwidth
                    when (verticalAlignment) {
                        START -> dy = 0f
                        CENTER -> dy = (viewHeight - dheight * scale) * 0.5f
                        END -> dy = viewHeight - dheight * scale
                    }
                }
            }

            SCALE_FIT -> {
                setBounds(0, 0, dwidth.toInt(), dheight.toInt())
                if (dwidth * viewHeight > viewWidth * dheight) {
                    // With the same 200x100 bitmap in 300x300, scale = 300/200 = 1.5 and the
                    // height becomes 150, so CENTER gives dy = 75, leaving bands above and below.
                    scale = viewWidth / dwidth
                    when (verticalAlignment) {
                        START -> dy = 0f
                        CENTER -> dy = (viewHeight - dheight * scale) * 0.5f
                        END -> dy = viewHeight - dheight * scale
                    }
                } else {
                    scale = viewHeight / dheight
                    when (horizontalAlignment) {
                        START -> dx = 0f
                        CENTER -> dx = (viewWidth - dwidth * scale) * 0.5f
                        END -> dx = viewWidth - dwidth * scale
                    }
                }

            }
            SCALE_TILE -> {
                val tileX = tileModeX == Shader.TileMode.REPEAT
                val tileY = tileModeY == Shader.TileMode.REPEAT
                // In default density mode a 320 dpi bitmap gets scale 320/160 = 2; otherwise tiles
                // keep their pixel size.
                scale = if (isDefaultDensityMode) {
                    bitmap.density.toFloat() / DisplayMetrics.DENSITY_DEFAULT
                } else {
                    1f
                }

                // A repeating axis spans the view, while a non-repeating one keeps the bitmap's
                // intrinsic size.
                if (tileX && tileY) {
                    setBounds(0, 0, width, height)
                } else if (tileX) {
                    setBounds(0, 0, width, dheight.toInt())
                } else if (tileY) {
                    setBounds(0, 0, dwidth.toInt(), height)
                } else {
                    setBounds(0, 0, dwidth.toInt(), dheight.toInt())
                }
            }
            else -> {
                // Any other scaleType gets the identity matrix and keeps whatever bounds were set.
                scale = 1f
                dx = 0f
                dy = 0f
            }
        }

        if (drawableMatrix == null) {
            drawableMatrix = Matrix()
        } else {
            drawableMatrix!!.reset()
        }
        drawableMatrix!!.setScale(scale, scale)
        // The translation is rounded to whole pixels, and postTranslate applies it after the
        // scale.
        drawableMatrix!!.postTranslate(dx.roundToInt().toFloat(), dy.roundToInt().toFloat())
    }

    fun setDefaultDensityMode(isDefaultDensityMode: Boolean) {
        this.isDefaultDensityMode = isDefaultDensityMode
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipRect(clipBounds)

        // restoreToCount in finally unwinds both saves even if the draw throws.
        try {
            if (drawableMatrix != null) {
                val restoreCount = canvas.saveCount
                canvas.save()
                canvas.concat(drawableMatrix)
                super.draw(canvas)
                canvas.restoreToCount(restoreCount)
            } else {
                super.draw(canvas)
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * With SOURCE retention this annotation only marks intent: any Int is accepted, and an unknown
     * alignment leaves the offset at 0.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Alignment

    @Retention(AnnotationRetention.SOURCE)
    annotation class ScaleType

    companion object {
        const val SCALE_FIT = 100
        const val SCALE_FILL = 101
        const val SCALE_TILE = 102

        const val START = 200
        const val CENTER = 201
        const val END = 202
    }
}
