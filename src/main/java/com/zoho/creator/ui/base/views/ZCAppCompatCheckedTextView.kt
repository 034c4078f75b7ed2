/*
 * Tints the check-mark drawable of a checked text view with the theme's primary text colour when a
 * theme is available for the context; without a theme the default tint stays.
 */
package com.zoho.creator.ui.base.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

class ZCAppCompatCheckedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckedTextView(context, attrs) {
    init {
        val zcAndroidTheme = getZCAndroidTheme(context)
        if (zcAndroidTheme != null) {
            setColorToCheckBox(context, zcAndroidTheme.colorPrimaryForText)
        }
    }

    @Suppress("DEPRECATION")
    private fun setColorToCheckBox(context: Context, colorPrimary: Int) {
        // ColorStateList uses the first state set that matches, so a disabled view gets the thumb
        // colour whether it is checked or not. An enabled checked view gets colorPrimary and an
        // enabled unchecked view gets light gray.
        val states: Array<IntArray?> = arrayOfNulls(3)
        states[0] = intArrayOf(-android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_checked)
        states[2] = intArrayOf(-android.R.attr.state_checked)
        val colors: IntArray = intArrayOf(
            ContextCompat.getColor(context, R.color.decision_box_thumb_color),
            colorPrimary,
            Color.LTGRAY
        )
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList(states, colors))
    }
}
