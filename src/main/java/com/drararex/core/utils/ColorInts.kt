package com.drararex.core.utils

import com.drararex.core.color.Color
import kotlin.math.roundToInt

/**
 * The Android ARGB int of a color: alpha * 255 in the top byte, then the rgb value.
 */
@JvmName("argbOf")
fun getArgb(color: Color): Int = ((color.alpha * 255).roundToInt().coerceIn(0, 255) shl 24) or (color.rgb and 0xffffff)

@JvmName("toArgb")
fun Color.getArgb(): Int = getArgb(this)
