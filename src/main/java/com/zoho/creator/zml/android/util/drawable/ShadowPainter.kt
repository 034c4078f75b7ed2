/*
 * Paints a blurred, rounded drop shadow: each bounds change rebuilds a rounded rectangle shifted
 * by the offsets, and each draw fills it with a blurred paint while the content path is clipped
 * out, so only the part outside the content shows. Color and blur are fixed at construction, while
 * alpha and color filter can change later.
 */
package com.zoho.creator.zml.android.util.drawable

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.max

class ShadowPainter(
    val offsetX: Float, val offsetY: Float,
    val blurRadius: Float, val color: Int,
    val cornerRadius: Float = 0f
) : Painter {

    private val shadowLayerBounds = RectF()
    private val shadowPath = Path()
    private val blurPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    init {
        setProperties()
    }

    override fun onBoundsChange(bounds: Rect) {
        shadowLayerBounds.set(bounds)
        shadowLayerBounds.offset(offsetX, offsetY)
        shadowPath.reset()
        // Bounds (0,0,100,50) with offsets 4 and 6 give a shadow rect of (4,6,104,56); until the
        // first bounds change the path is empty and nothing is drawn.
        shadowPath.addRoundRect(shadowLayerBounds, cornerRadius, cornerRadius, Path.Direction.CW)
        shadowPath.close()
    }

    override fun onDraw(canvas: Canvas, contentPath: Path) {
        val checkPointSave = canvas.save()
        try {
            canvas.clipOutPath(contentPath)
            canvas.drawPath(shadowPath, blurPaint)
        } finally {
            // Restoring in finally keeps the clip from spreading into later drawing on this
            // canvas.
            canvas.restoreToCount(checkPointSave)
        }
    }

    override fun setAlpha(alpha: Int) {
        blurPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        blurPaint.colorFilter = colorFilter
    }

    private fun setProperties() {
        blurPaint.color = color
        // A blur radius of 0 or below becomes 1.
        blurPaint.maskFilter = BlurMaskFilter(max(1F, blurRadius), BlurMaskFilter.Blur.NORMAL)
    }

}
