package dev.garvaro.animationcompose.ui

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/**
 * A circle menu item: its title, background color and icon.
 */
data class ItemSpec(val title: String, val color: Color, @DrawableRes val resId: Int)
