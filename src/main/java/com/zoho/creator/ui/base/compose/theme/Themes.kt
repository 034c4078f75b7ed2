/*
 * Builds a ZCComposeColorSystem from either a ZCAndroidTheme or a ZCAppUiModeConfig by passing its
 * colours to getColorSystem in ThemesKt. Both overloads use the theme colour as both the primary
 * and the primary-text colour. Only the ZCAppUiModeConfig overload supplies its own ZCTheme
 * factory. The other falls back to getColorSystem's default, which only calls setTheme.
 */
package com.zoho.creator.ui.base.compose.theme

import androidx.compose.ui.graphics.Color
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ui.ZCTheme

object Themes {
    /**
     * Uses colorPrimary for primary-coloured text and textColorOnPrimary for content on primary.
     */
    fun getTheme(theme: ZCAndroidTheme, isDarkTheme: Boolean): ZCComposeColorSystem {
        return getColorSystem(
            primaryColor        = Color(theme.colorPrimary),
            primaryTextColor    = Color(theme.colorPrimary),
            colorOnPrimary      = Color(theme.textColorOnPrimary),
            isDarkTheme         = isDarkTheme,
            newTempTheme      = theme.newThemeConfig
        )
    }
    
    /**
     * Picks darkTheme or lightTheme by the flag, so the colours, the config and the applied
     * ZCTheme all come from the same mode.
     */
    fun getTheme(uiThemeConfig: ZCAppUiModeConfig, isDarkTheme: Boolean): ZCComposeColorSystem {
        // Primary-coloured text reuses the theme colour itself, as in the ZCAndroidTheme
        // overload.
        val theme = if (isDarkTheme) uiThemeConfig.darkTheme else uiThemeConfig.lightTheme
        return getColorSystem(
            primaryColor        = Color(theme.themeColorCode),
            primaryTextColor    = Color(theme.themeColorCode),
            colorOnPrimary      = Color(theme.textColorOnTheme),
            isDarkTheme         = isDarkTheme,
            newTempTheme      = theme.config,
            zcThemeLambda = {
                ZCTheme().also {
                    // setTheme runs first and applyTheme second, and both get the same
                    // isDarkTheme; `also` keeps the new ZCTheme as the lambda's result.
                    it.setTheme(isDarkTheme)
                    it.applyTheme(theme, isDarkTheme)
                }
            }
        )
        
    }
}
