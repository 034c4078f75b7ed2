package com.zoho.creator.zml.android.util.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

/**
 * Strokes a rounded-rect border of the given width inside the bounds.
 */
class BorderPainter(
    val borderWidth: Float, val color: Int,
    val cornerRadius: Float = 0f
) : Painter {

    private val borderBounds = RectF()
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    init {
        borderPaint.color = color
        borderPaint.strokeWidth = borderWidth
    }

    override fun onBoundsChange(bounds: Rect) {
        borderBounds.set(bounds)
        // The stroke is centred on the rect, so it is inset by half the width to stay inside.
        borderBounds.inset(borderWidth / 2, borderWidth / 2)
    }

    override fun onDraw(canvas: Canvas, contentPath: Path) {
        canvas.drawRoundRect(borderBounds, cornerRadius, cornerRadius, borderPaint)
    }

    override fun setAlpha(alpha: Int) {
        borderPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        borderPaint.colorFilter = colorFilter
    }
}
