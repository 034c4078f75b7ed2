/*
 * Draws one string in a given typeface as a drawable icon, with a text size given in dp and
 * converted to pixels. The intrinsic size comes from the measured text width and the font's line
 * spacing, and the setPadding values are added on top. draw positions the text from that intrinsic
 * width rather than from the bounds width, and sets the baseline just above the bottom of the
 * bounds.
 */
package com.zoho.creator.zml.android.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.annotation.ColorInt

class FontIconDrawable(
    private val iconCode: String, textSize: Int, @ColorInt color: Int,
    typeface: Typeface
) :
    Drawable() {
    private val drawablePaint = TextPaint()
    private val mTextSize = ZMLUtil.dpToPx(textSize).toFloat()
    private val mIntrinsicWidth: Int
    private val mIntrinsicHeight: Int
    /**
     * Lifts the baseline 1dp above the bottom padding edge in draw.
     */
    private val bottomThreshHoldValue = ZMLUtil.dpToPx(1)
    private var rightPadding = 0
    private var leftPadding = 0
    private var topPadding = 0
    private var bottomPadding = 0

    init {
        this.drawablePaint.typeface = typeface
        this.drawablePaint.style = Paint.Style.FILL
        this.drawablePaint.textAlign = Paint.Align.CENTER
        this.drawablePaint.color = color
        this.drawablePaint.isAntiAlias = true
        this.drawablePaint.textSize = this@FontIconDrawable.mTextSize
        val width = drawablePaint.measureText(iconCode, 0, iconCode.length)
        // Adding 0.5 before truncating rounds the non-negative text width to the nearest pixel.
        this.mIntrinsicWidth = (width + 0.5).toInt()
        // With a null argument, getFontMetricsInt returns the recommended line spacing, which
        // serves as the glyph's height.
        this.mIntrinsicHeight = drawablePaint.getFontMetricsInt(null)
    }

    override fun draw(canvas: Canvas) {
        val bounds = this.bounds
        // With CENTER alignment, x is the glyph's middle; for a text width of 24 with padding left
        // 4 and right 2, it is bounds.left + 4 + (30 - 6) / 2 = bounds.left + 16.
        canvas.drawText(
            this.iconCode, (bounds.left + this.leftPadding
                    + ((this.intrinsicWidth - this.leftPadding - this.rightPadding) / 2).toFloat()),
            (bounds.bottom - this.bottomPadding - this.bottomThreshHoldValue).toFloat(), this.drawablePaint
        )
    }

    override fun setAlpha(alpha: Int) {
        this.drawablePaint.alpha = alpha
        this.invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        this.drawablePaint.colorFilter = colorFilter
        this.invalidateSelf()
    }

    /**
     * The glyph covers only part of its bounds, so the drawable reports itself as translucent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicHeight(): Int {
        return (this.mIntrinsicHeight + this.topPadding + this.bottomPadding)
    }

    override fun getIntrinsicWidth(): Int {
        return (this.mIntrinsicWidth + this.leftPadding + this.rightPadding)
    }

    /**
     * Only invalidates; the new intrinsic size matters only once a caller reads it again and
     * updates the bounds.
     */
    fun setPadding(leftPadding: Int, topPadding: Int, rightPadding: Int, bottomPadding: Int) {
        this.leftPadding = leftPadding
        this.topPadding = topPadding
        this.rightPadding = rightPadding
        this.bottomPadding = bottomPadding
        this.invalidateSelf()
    }
}
