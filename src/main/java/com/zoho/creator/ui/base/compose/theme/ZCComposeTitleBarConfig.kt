/*
 * Holds the title-bar size and colours for Compose. The secondary constructor builds them from a
 * TitleBarThemeConfig by resolving each colour string against a Material Colors.
 */
package com.zoho.creator.ui.base.compose.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import com.zoho.creator.ui.base.theme.ui.TitleBarThemeConfig

class ZCComposeTitleBarConfig (
    val titleBarHeight: Int = 56,
    val titleBarColor: Color,
    val titleBarTintColor: Color?,
    val titleContentColor: Color,
    val titleTextSize: Int = 20,
    val navigationIconColor: Color,
    val actionIconColor: Color
) {
    /**
     * The config's height and text size replace the 56 and 20 defaults. A null tint stays null
     * instead of being resolved.
     */
    constructor(
        colorScheme: Colors,
        config: TitleBarThemeConfig
    ) : this(
        config.titleBarHeight,
        getColor(colorScheme, config.titleBarColor),
        config.titleBarTintColor?.let { getColor(colorScheme, it) },
        getColor(colorScheme, config.titleTextColor),
        config.titleTextSize,
        getColor(colorScheme, config.defaultBackButtonColor),
        getColor(colorScheme, config.doneButtonColor)
    )

    companion object {
        fun getColor(colorScheme: Colors, color: String): Color {
            // Only strings that start with '#' are parsed, and parseColor throws
            // IllegalArgumentException on a malformed one. For example, "#FF0000" gives red, while
            // any value without '#' yields colorScheme.primary.
            if (color.startsWith("#")) {
                return Color(android.graphics.Color.parseColor(color))
            } else {
                return colorScheme.primary
            }
        }
    }
}
