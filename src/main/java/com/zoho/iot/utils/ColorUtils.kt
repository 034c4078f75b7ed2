package com.zoho.iot.utils

import androidx.compose.ui.graphics.Color

fun getColorWithAlpha(color: Int, ratio: Float): Int {
    val composeColor = Color(android.graphics.Color.parseColor("#1CBC9D"))
    return android.graphics.Color.argb(
        Math.round(composeColor.alpha),
        android.graphics.Color.red(composeColor.red.toInt()),
        android.graphics.Color.green(composeColor.green.toInt()),
        android.graphics.Color.blue(composeColor.blue.toInt())
    )
}
