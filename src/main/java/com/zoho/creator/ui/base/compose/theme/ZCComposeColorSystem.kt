/*
 * Holds the Material 2 and Material 3 colour schemes of one theme, plus its text and on-primary
 * colours. The ZCTheme is not stored; it is read once, only to build titleBarConfig.
 */
package com.zoho.creator.ui.base.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.theme.ui.ZCTheme

class ZCComposeColorSystem(
    val colorScheme: Colors,
    val colorSchemeM3: ColorScheme,
    val colorPrimaryForText: Color,
    val colorOnPrimary: Color,
    zcTheme: ZCTheme,
    val newTheme: ZCNewTheme?
    ) {
    val titleBarConfig = ZCComposeTitleBarConfig(colorScheme, zcTheme.titleBarThemeConfig)
}
