package com.zoho.creator.framework.model

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color

/**
 * The ten preset theme colours an application can pick (ZCApplication.THEME_COLOR_ONE to
 * THEME_COLOR_TEN) with a darker shade of each for dark mode, and the colours of custom app
 * icons. A theme number out of range is taken as theme one.
 */
object PresetThemeColors {

    private val lightColorCodes = arrayOf(
        "#1E88E5", "#43A047", "#E53935", "#8E24AA", "#FB8C00",
        "#00897B", "#3949AB", "#D81B60", "#6D4C41", "#546E7A"
    )

    private val darkColorCodes = arrayOf(
        "#64B5F6", "#81C784", "#E57373", "#BA68C8", "#FFB74D",
        "#4DB6AC", "#7986CB", "#F06292", "#A1887F", "#90A4AE"
    )

    private const val CUSTOM_ICON_BG_COLOR_LIGHT = "#EEEEEE"
    private const val CUSTOM_ICON_BG_COLOR_DARK = "#303030"
    private const val CUSTOM_ICON_FG_COLOR_LIGHT = "#212121"
    private const val CUSTOM_ICON_FG_COLOR_DARK = "#FAFAFA"

    private fun index(themeColor: Int): Int {
        return if (themeColor in 1..lightColorCodes.size) themeColor - 1 else 0
    }

    private fun isDarkMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun getColorCodeForTheme(themeColor: Int, isDarkMode: Boolean): String {
        return if (isDarkMode) darkColorCodes[index(themeColor)] else lightColorCodes[index(themeColor)]
    }

    fun getColorCodeForTheme(context: Context, themeColor: Int): String {
        return getColorCodeForTheme(themeColor, isDarkMode(context))
    }

    /**
     * The theme number of a colour code of either shade; 1 for any other colour.
     */
    fun getIntForThemeColorCode(colorCode: String): Int {
        val lightIndex = lightColorCodes.indexOfFirst { it.equals(colorCode, true) }
        if (lightIndex >= 0) {
            return lightIndex + 1
        }
        val darkIndex = darkColorCodes.indexOfFirst { it.equals(colorCode, true) }
        return if (darkIndex >= 0) darkIndex + 1 else 1
    }

    fun getCustomIconBgColor(context: Context): String {
        return if (isDarkMode(context)) CUSTOM_ICON_BG_COLOR_DARK else CUSTOM_ICON_BG_COLOR_LIGHT
    }

    fun getCustomIconForegroundColor(context: Context): String {
        return if (isDarkMode(context)) CUSTOM_ICON_FG_COLOR_DARK else CUSTOM_ICON_FG_COLOR_LIGHT
    }

    /**
     * The light and dark themes of a preset colour, with white text on both.
     */
    fun getUIModeConfig(themeColor: Int): ZCAppUiModeConfig {
        val lightTheme = ZCAppTheme(Color.parseColor(getColorCodeForTheme(themeColor, false)), Color.WHITE)
        val darkTheme = ZCAppTheme(Color.parseColor(getColorCodeForTheme(themeColor, true)), Color.WHITE)
        return ZCAppUiModeConfig(lightTheme, darkTheme, ThemeOptions.NONE)
    }
}
