/*
 * A text span that puts a given Typeface on the paint both when drawing and when measuring, so
 * that measured widths match the drawn glyphs. Before the swap, it simulates any bold or italic
 * style the paint had that the new face lacks.
 */
package com.zoho.creator.zml.android.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class SpannableTypeface(family: String, private val newTypeface: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newTypeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newTypeface)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        // A paint with no typeface counts as style 0 (NORMAL), so nothing is faked.
        oldStyle = old?.style ?: 0

        val newStyle = tf.style

        // Styles the paint had that the new typeface lacks are simulated
        val fake = oldStyle and newStyle.inv()
        // Example: old BOLD_ITALIC (3) and new BOLD (1) give fake = 3 and not 1 = 2, so only the
        // italic skew is applied.
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
