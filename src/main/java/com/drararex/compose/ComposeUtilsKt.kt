/*
 * Converts the core Color to a Compose Color; alpha is multiplied by 255 and truncated, so 0.5
 * gives 127.
 */
@file:JvmName("ComposeUtilsKt")

package com.drararex.compose

import com.drararex.core.color.Color

internal fun Color.getComposeColor(): androidx.compose.ui.graphics.Color {
    return androidx.compose.ui.graphics.Color(
        r, g, b,
        (alpha * 255).toInt()
    )
}
