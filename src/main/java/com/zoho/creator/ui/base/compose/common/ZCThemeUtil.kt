/*
 * Wraps composable content in a Zoho Creator theme. Each public ZCComposeTheme overload works out
 * a ZCComposeColorSystem from one of three sources: a theme color number, a web UI-mode config, or
 * a caller override. It also picks a ZCTypography from a font name, and passes both to the private
 * overload. That overload provides the color system through composition locals and nests Material
 * 3 and Material themes. It then sets a default 18.5sp text style for both libraries before
 * calling the content. Every overload follows the system dark-mode setting.
 */
package com.zoho.creator.ui.base.compose.common

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.ui.base.compose.theme.LocalExtendedColors
import com.zoho.creator.ui.base.compose.theme.LocalZCNewTheme
import com.zoho.creator.ui.base.compose.theme.Themes
import com.zoho.creator.ui.base.compose.theme.ZCComposeColorSystem
import com.zoho.creator.ui.base.compose.theme.ZCPredefinedThemes
import com.zoho.creator.ui.base.compose.typography.TypographyManager
import com.zoho.creator.ui.base.compose.typography.ZCTypography

object ZCThemeUtil {

    @Deprecated(message = "Since we are supporting web config, theme constant is not enough")
    @Composable
    fun ZCComposeTheme(
        themeColor: Int,
        fontName: String? = null,
        scaffold:@Composable ()->Unit
    ) {
        // Ignores any web config and always uses the predefined palette for themeColor.
        ZCComposeTheme(ZCPredefinedThemes.getTheme(themeColor,isSystemInDarkTheme()),
            TypographyManager.getTypography(fontName),
            scaffold)
    }

    @Composable
    fun ZCComposeTheme(
        zcApp: ZCApplication,
        scaffold:@Composable ()->Unit
    ) {
        // Theme color 11 uses the app's web-configured UI mode
        val uiModeConfig = if (zcApp.themeColor == 11) {
            zcApp.themeConfig?.uiModeConfig
        } else {
            // For any other theme color the web UI-mode config is dropped, so the predefined
            // palette for that color is used even when the app has a config.
            null
        }
        // The font config is passed whatever the theme color is.
        ZCComposeTheme(uiModeConfig,zcApp.themeConfig?.fontConfig,zcApp.themeColor,scaffold)
    }

    @Composable
    fun ZCComposeTheme(
        uiModeConfig: ZCAppUiModeConfig?,
        fontConfig: ZCFontConfig? = null,
        themeColor: Int = 1,
        scaffold: @Composable () -> Unit
    ) {
        val isDarkTheme = isSystemInDarkTheme()
        // A non-null UI-mode config takes precedence over themeColor, which defaults to 1 when
        // omitted.
        val colorScheme = if (uiModeConfig != null) {
            Themes.getTheme(uiModeConfig, isDarkTheme)
        } else {
            ZCPredefinedThemes.getTheme(themeColor, isDarkTheme)
        }
        ZCComposeTheme(colorScheme,TypographyManager.getTypography(fontConfig?.fontName),scaffold)
    }

    @Composable
    fun ZCComposeTheme(
        themeColor: Int,
        fontName: String? = null,
        systemOverride: (ZCComposeColorSystem.(isDarkMode: Boolean) -> ZCComposeColorSystem?)? = null,
        scaffold: @Composable () -> Unit
    ) {
        val isDarkTheme = isSystemInDarkTheme()
        val predefinedColorScheme = ZCPredefinedThemes.getTheme(themeColor, isDarkTheme)
        // The override runs with the predefined scheme as receiver and the dark flag as argument;
        // returning null keeps the predefined scheme.
        val colorScheme = systemOverride?.let { it(predefinedColorScheme, isDarkTheme)} ?: predefinedColorScheme

        ZCComposeTheme(colorScheme,TypographyManager.getTypography(fontName),scaffold)
    }

    @Composable
    private fun ZCComposeTheme(colorScheme: ZCComposeColorSystem,
                               typography:ZCTypography,scaffold:@Composable ()->Unit) {
        TypographyManager.Initialize()
        // Both the whole color system and its newTheme are exposed so that descendants can read
        // colors beyond the Material palettes.
        CompositionLocalProvider(LocalExtendedColors provides colorScheme) {
            CompositionLocalProvider(LocalZCNewTheme provides colorScheme.newTheme) {
                androidx.compose.material3.MaterialTheme(colorScheme = colorScheme.colorSchemeM3, typography = typography.m3Typography) {
                    MaterialTheme(colors = colorScheme.colorScheme
                        ,typography = typography.typography) {
                        // Starts from the text style the Material theme just set, so only the font
                        // size changes.
                        val textStyle = LocalTextStyle.current.copy(
                            fontSize = 18.5.sp // Default font size
                        )
                        val textStyleM3 = androidx.compose.material3.LocalTextStyle.current.copy(
                            fontSize = 18.5.sp // Default font size
                        )
                        // Material 3 and Material components each read their own text-style local,
                        // so both must be provided.
                        CompositionLocalProvider(androidx.compose.material3.LocalTextStyle provides textStyleM3) {
                            CompositionLocalProvider(LocalTextStyle provides textStyle) {
                                scaffold()
                            }
                        }
                    }
                }
            }
        }
    }
}
