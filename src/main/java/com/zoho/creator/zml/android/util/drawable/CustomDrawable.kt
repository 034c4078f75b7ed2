package com.zoho.creator.zml.android.util.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A drawable made of painters (borders, shadows ...) drawn in order around a rounded-rect content
 * path of the given corner radius.
 */
class CustomDrawable(private val cornerRadius: Float = 0f) : Drawable() {

    private val painters = mutableListOf<Painter>()
    private val contentPath = Path()

    fun getCornerRadius(): Float {
        return cornerRadius
    }

    fun getPainters(): List<Painter> {
        return ArrayList(painters)
    }

    fun addPainter(painter: Painter) {
        painters.add(painter)
        painter.onBoundsChange(bounds)
        invalidateSelf()
    }

    /**
     * Returns the removed painter, or null when it was not part of this drawable.
     */
    fun removePainter(painter: Painter): Painter? {
        if (!painters.remove(painter)) {
            return null
        }
        invalidateSelf()
        return painter
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        contentPath.reset()
        contentPath.addRoundRect(RectF(bounds), cornerRadius, cornerRadius, Path.Direction.CW)
        contentPath.close()
        for (painter in painters) {
            painter.onBoundsChange(bounds)
        }
    }

    override fun draw(canvas: Canvas) {
        for (painter in painters) {
            painter.onDraw(canvas, contentPath)
        }
    }

    override fun setAlpha(alpha: Int) {
        for (painter in painters) {
            painter.setAlpha(alpha)
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        for (painter in painters) {
            painter.setColorFilter(colorFilter)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
