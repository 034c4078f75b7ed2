/*
 * Scales a packed ARGB color's alpha by a ratio and keeps its RGB; full alpha with 0.5 gives 128.
 */
package com.zoho.iot.utils

import androidx.compose.ui.graphics.Color

fun getColorWithAlpha(color: Int, ratio: Float): Int {
    val composeColor = Color(color)
    return android.graphics.Color.argb(
        Math.round(composeColor.alpha * 255 * ratio),
        android.graphics.Color.red(color),
        android.graphics.Color.green(color),
        android.graphics.Color.blue(color)
    )
}
