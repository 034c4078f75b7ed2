/*
 * An image view whose background is the circle_bg_themecolor drawable tinted with a primary color.
 * The color comes from the new theme config when one exists, then from the Android theme. With
 * neither, the drawable is used untinted.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R

/**
 * attributeSet has no default value, so only the two-argument constructor exists and a non-null
 * AttributeSet is required.
 */
class ThemedCircleImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : AppCompatImageView(context, attributeSet) {

    init {
        val zcAndroidTheme = getZCAndroidTheme(context)
        if (getZCNewThemeConfig(context) != null) {
            val newThemeConfig = getZCNewThemeConfig(context)
            setThemeAndCircleDrawable(newThemeConfig!!.primaryColor.surface.default)
        } else if (zcAndroidTheme != null) {
            setThemeAndCircleDrawable(zcAndroidTheme.colorPrimary)
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.circle_bg_themecolor)
        }
    }

    private fun setThemeAndCircleDrawable(colorPrimary: Int) {
        // If the resource yields null, the background is left unchanged.
        val wrappedDrawable =
            ContextCompat.getDrawable(context, R.drawable.circle_bg_themecolor)
        if (wrappedDrawable != null) {
            // The tint mode is set before the tint color on the same drawable.
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_OVER)
            DrawableCompat.setTint(wrappedDrawable, colorPrimary)
            background = wrappedDrawable
        }
    }
}
