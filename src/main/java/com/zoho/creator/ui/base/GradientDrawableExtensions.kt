package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.drawable.GradientDrawable

/**
 * A filled shape of the given GradientDrawable shape constant with rounded corners (radius in
 * px), as the skeleton and card backgrounds of the reports and pages use it.
 */
fun getGradientDrawable(bgColor: Int, shape: Int, cornerRadiusPx: Float): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.shape = shape
    drawable.cornerRadius = cornerRadiusPx
    drawable.setColor(bgColor)
    drawable.mutate()
    return drawable
}

fun Context.getGradientDrawable(bgColor: Int, shape: Int, cornerRadiusPx: Int): GradientDrawable =
    getGradientDrawable(bgColor, shape, cornerRadiusPx.toFloat())
