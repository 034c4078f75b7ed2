/*
 * When maintainSizeAspectRatio is on, one measure spec is rewritten from the other before
 * ImageView measures, so that height equals width times sizeAspectRatio. For example, a width of
 * exactly 400 with ratio 0.5 gives a height of exactly 200, and an exact height of 300 with a
 * loose width gives a width of 600.
 */
package com.zoho.creator.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class ZCCustomImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    var maintainSizeAspectRatio: Boolean = false
    var sizeAspectRatio: Float = 1.0f
        set(value) {
            // Clamped to 0..1, so a derived height is never larger than the width.
            field = Math.max(0.0f, Math.min(value, 1.0f))
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var widthMeasureSpec = widthMeasureSpec
        if (maintainSizeAspectRatio) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            var adjustWidth = false
            var adjustPerfomed = true
            // An exact height drives the width unless the width is also exact and nonzero. An
            // exact width alone drives the height. When neither is exact, both specs pass through
            // unchanged.
            if (heightMode == MeasureSpec.EXACTLY) {
                adjustWidth = !(widthMode == MeasureSpec.EXACTLY && widthSize != 0)
            } else {
                if (widthMode != MeasureSpec.EXACTLY) {
                    adjustPerfomed = false
                }
            }
            if (adjustPerfomed) {
                if (adjustWidth) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((heightSize / sizeAspectRatio).toInt(), MeasureSpec.EXACTLY)
                } else {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((widthSize * sizeAspectRatio).toInt(), MeasureSpec.EXACTLY)
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
