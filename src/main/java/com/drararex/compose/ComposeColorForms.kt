package com.drararex.compose

import com.drararex.core.color.Color

/**
 * The plain-function form of Color.getComposeColor (ComposeUtilsKt.kt).
 */
@JvmName("composeColorOf")
internal fun getComposeColor(color: Color): androidx.compose.ui.graphics.Color = color.getComposeColor()
