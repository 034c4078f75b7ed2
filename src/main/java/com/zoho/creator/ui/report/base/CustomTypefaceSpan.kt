/*
 * Text span that forces a given Typeface for both drawing and measuring, and can also recolor the
 * text.
 */
package com.zoho.creator.ui.report.base

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Int.MIN_VALUE serves as the "no color" marker, which leaves the paint's existing color
 * unchanged.
 */
class CustomTypefaceSpan @JvmOverloads constructor(family: String?, private val mTypeface: Typeface, private val textColor: Int = Int.MIN_VALUE) :
    TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, mTypeface)
        if(textColor != Int.MIN_VALUE) {
            ds.color = textColor
        }
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, mTypeface)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = old?.style ?: 0
        // These are the style bits the old typeface had that the new one lacks. For an old
        // BOLD_ITALIC (3) and a new BOLD (1), the result is 3 and not 1 = 2, so only a skew is
        // applied to imitate italic.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25.toFloat()
        }
        paint.typeface = tf
    }

}
