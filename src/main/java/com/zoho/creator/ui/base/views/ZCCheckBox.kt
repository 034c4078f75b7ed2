/*
 * Themes a checkbox when a theme is available: it tints the box by state and applies a typeface
 * chosen from the fontFamily attribute. setTypeFace reads android:fontFamily from the constructor
 * attributes. It asks each registered text style extractor in turn until one maps the name to a
 * TextStyle, falls back to NORMAL, and applies the result through TypefaceManager except in layout
 * preview. Without a theme, neither the tint nor the typeface is changed.
 */
package com.zoho.creator.ui.base.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.TextStyle
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

/**
 * attrs is kept as a property so that setTypeFace can read the inflation attributes.
 */
class ZCCheckBox @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs) {

    private var textStyle: TextStyle? = null
    init {
        val zcAndroidTheme = getZCAndroidTheme(context)
        if (zcAndroidTheme != null) {
            setColorToCheckBox(context, zcAndroidTheme.colorPrimaryForText)
            setTypeFace(context)
        }
    }

    private fun setColorToCheckBox(context: Context, colorPrimary: Int) {
        val states: Array<IntArray?> = arrayOfNulls(3)
        // The disabled state is matched first, so a disabled box shows the thumb colour whether it
        // is checked or not. An enabled checked box gets colorPrimary and an enabled unchecked box
        // gets gray.
        states[0] = intArrayOf(-android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_checked)
        states[2] = intArrayOf(-android.R.attr.state_checked)
        val colors: IntArray = intArrayOf(
            ContextCompat.getColor(context, R.color.decision_box_thumb_color),
            colorPrimary,
            Color.GRAY
        )
        buttonTintList = ColorStateList(states, colors)
    }

    private fun setTypeFace(context: Context) {
        val typedArray = context.obtainStyledAttributes(
            this.attrs,
            intArrayOf(android.R.attr.fontFamily)
        )
        try {
            var fontFamily = typedArray.getString(0)
            // An empty or missing fontFamily skips the extractors and ends in the NORMAL fallback.
            if (!TextUtils.isEmpty(fontFamily)) {
                // The first extractor that returns a non-null style wins, and later extractors are
                // not asked.
                for (extractor in TypefaceManager.getInstance().textStyleExtractors) {
                    textStyle = extractor.getTextStyle(fontFamily)
                    if (textStyle != null) break
                }
            }
        } finally {
            // Recycled in finally so that the TypedArray is released even if an extractor throws.
            typedArray.recycle()
        }

        if (textStyle == null) {
            textStyle = ZCCustomTextStyle.NORMAL
        }

        // Skipped in layout editor preview.
        if (!isInEditMode) {
            TypefaceManager.getInstance().applyTypeface(this, textStyle!!)
        }
    }
}
