/*
 * Computes the colors, font config and UI theme objects for one context. Colors come either from
 * the app's UI-mode config, picking its dark or light theme from the current dark-mode state, or
 * from the `AppThemeStyle` attributes of the context theme. The `ZCApplication` constructor
 * reduces an app to `ZCAndroidThemeResources` first. A copy constructor duplicates the resolved
 * values of an existing theme.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.ui.ZCTheme

class ZCAndroidTheme {

    companion object {

        /**
         * The app's UI-mode config is used only when `themeColor` equals 11; any other value, or a
         * null app, leaves `uiModeConfig` null and selects the attribute-based branch.
         */
        private fun getAndroidThemeResourcesFromZCApplication(zcApp: ZCApplication?): ZCAndroidThemeResources = ZCAndroidThemeResources(
            uiModeConfig = zcApp?.let { app ->
                if(app.themeColor == 11) {
                    return@let app.themeConfig?.uiModeConfig
                }
                return@let null
            },
            fontConfig = zcApp?.themeConfig?.fontConfig
        )
    }

    @ColorInt
    val colorPrimary: Int

    // Primary color for text, images and icons; colorPrimary is meant for backgrounds.
    @ColorInt
    val colorPrimaryForText: Int

    @ColorInt
    val textColorOnPrimary: Int

    val fontConfig: ZCFontConfig?

    val uiThemeConfig: ZCTheme

    val resources: ZCAndroidThemeResources

    val newThemeConfig: ZCNewTheme?

    fun requireNewThemeConfig(): ZCNewTheme = newThemeConfig!!

    constructor(context: Context, zcApp: ZCApplication?) : this(context, getAndroidThemeResourcesFromZCApplication(zcApp))

    constructor(context: Context, themeResources: ZCAndroidThemeResources) {
        resources = themeResources
        uiThemeConfig = ZCTheme()
        val isDarkModeApplied = ZCBaseUtilKt.isDarkModeApplied(context)

        // `setTheme` runs before either branch so that `uiThemeConfig` already reflects the
        // dark-mode state when `applyTheme` may adjust it later.
        uiThemeConfig.setTheme(isDarkModeApplied)
        fontConfig = themeResources.fontConfig

        val uiModeConfig = themeResources.uiModeConfig
        if (uiModeConfig != null) {
            var appTheme = uiModeConfig.lightTheme
            if (ZCBaseUtilKt.isDarkModeApplied(context)) {
                appTheme = uiModeConfig.darkTheme
            }
            newThemeConfig = appTheme.config

            colorPrimary = appTheme.themeColorCode
            // When the new config has no default text color for the primary color, text uses
            // `colorPrimary`.
            colorPrimaryForText = newThemeConfig?.primaryColor?.text?.default ?: colorPrimary
            textColorOnPrimary = appTheme.textColorOnTheme
            // Edge-to-edge is enabled only when the chosen theme carries a new theme config; in
            // the attribute branch it is always false.
            uiThemeConfig.titleBarThemeConfig.isEdgeToEdgeSupportedTheme = (newThemeConfig != null)
            uiThemeConfig.applyTheme(appTheme, isDarkModeApplied)
        } else {
            // Each attribute missing from the context theme falls back to `theme_color_one`, or to
            // white for the on-primary text color. The typed array is recycled only after all
            // three reads.
            val attrs = context.obtainStyledAttributes(R.styleable.AppThemeStyle)
            colorPrimary = attrs.getColor(R.styleable.AppThemeStyle_appThemeColor, ContextCompat.getColor(context, R.color.theme_color_one))
            colorPrimaryForText = attrs.getColor(R.styleable.AppThemeStyle_appThemeTextColor, ContextCompat.getColor(context, R.color.theme_color_one))
            textColorOnPrimary = attrs.getColor(R.styleable.AppThemeStyle_colorOnAppTheme, Color.WHITE)
            newThemeConfig = null
            uiThemeConfig.titleBarThemeConfig.isEdgeToEdgeSupportedTheme = (false)
            attrs.recycle()
        }
    }

    /**
     * `uiThemeConfig`, `resources` and `newThemeConfig` are assigned by reference, so the copy
     * shares those objects with the source theme.
     */
    constructor(theme: ZCAndroidTheme) {
        colorPrimary = theme.colorPrimary
        colorPrimaryForText = theme.colorPrimaryForText
        textColorOnPrimary = theme.textColorOnPrimary
        fontConfig = theme.fontConfig
        uiThemeConfig = theme.uiThemeConfig
        resources = theme.resources
        newThemeConfig = theme.newThemeConfig
    }
}
