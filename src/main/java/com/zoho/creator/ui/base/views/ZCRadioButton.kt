/*
 * Tints a radio button's button drawable with the theme's primary text colour when a theme is
 * available for the context; otherwise the default tint stays.
 */
package com.zoho.creator.ui.base.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

class ZCRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatRadioButton(context, attrs) {
    init {
        val zcAndroidTheme = getZCAndroidTheme(context)
        if (zcAndroidTheme != null) {
            setColorToCheckBox(zcAndroidTheme.colorPrimaryForText)
        }
    }

    private fun setColorToCheckBox(colorPrimary: Int) {
        // The disabled state is matched first, so a disabled button uses the thumb colour whether
        // checked or not. An enabled checked button uses colorPrimary and an enabled unchecked
        // button uses gray.
        val states: Array<IntArray?> = arrayOfNulls(3)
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
}
