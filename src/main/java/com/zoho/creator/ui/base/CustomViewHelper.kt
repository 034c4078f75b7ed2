/*
 * Applies background tinting to a wrapped view, either from XML attributes through ViewCompat or
 * by setting the tint properties. Setting tintColor or tintMode stores the value, then reassigns
 * the view's background through applyTintAndGetDrawable. That method returns the drawable it
 * receives unchanged.
 */
package com.zoho.creator.ui.base

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

class CustomViewHelper(val view: View) {

    var tintColor: ColorStateList? = null
        get() = field
        set(value) {
            field = value
            view.background = applyTintAndGetDrawable(view.background)
        }

    var tintMode: PorterDuff.Mode? = null
        get() = field
        set(value) {
            field = value
            view.background = applyTintAndGetDrawable(view.background)
        }

    /**
     * Reads backgroundTint and backgroundTintMode from the view's styled attributes. The mode is
     * applied only when a tint color exists, and this path does not set the helper's own tintColor
     * and tintMode properties.
     */
    fun loadFromAttributes(attrs: AttributeSet) {
        // parseTintMode maps 5 to SRC_IN, so a missing mode attribute yields SRC_IN.
        val defaultMode = 5
        val styledAttributes = view.context.obtainStyledAttributes(attrs, R.styleable.ViewBackgroundHelper)
        val tintColor = styledAttributes.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint)
        val tintMode = parseTintMode(styledAttributes.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, defaultMode))
        if (tintColor != null) {
            ViewCompat.setBackgroundTintList(view, tintColor)
            ViewCompat.setBackgroundTintMode(view, tintMode)
        }
        styledAttributes.recycle()
    }

    /**
     * Unlisted values, such as 7, also fall back to SRC_IN.
     */
    private fun parseTintMode(tintMode: Int): PorterDuff.Mode{
        return when (tintMode) {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            10 -> PorterDuff.Mode.DST_ATOP
            12 -> PorterDuff.Mode.ADD
            13 -> PorterDuff.Mode.MULTIPLY
            14 -> PorterDuff.Mode.SCREEN
            else -> PorterDuff.Mode.SRC_IN
        }
    }


    fun applyTintAndGetDrawable(bgDrawable: Drawable?): Drawable? {
        return bgDrawable
    }

}
