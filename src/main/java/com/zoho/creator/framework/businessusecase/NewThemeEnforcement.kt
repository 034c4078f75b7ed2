/*
 * Forces an app onto the new theme. enforceNewThemeIfRequired does so only when ZCTheme reports
 * enforcement for all apps, while enforceNewTheme does so unconditionally with a built-in config
 * whose light and dark themes share one primary color on white. The final step runs through
 * ApplicationDashboardUtil.enableNewThemeIfRequired.
 */
package com.zoho.creator.framework.businessusecase

import android.graphics.Color
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme

object NewThemeEnforcement {
    fun enforceNewThemeIfRequired(zcApp: ZCApplication) {
        if (ZCTheme.isNewThemeEnforcedForAllApps()) {
            enforceNewTheme(zcApp)
        }
    }

    fun enforceNewTheme(zcApp: ZCApplication) {
        enforceNewThemeIfUIModeConfigExists(zcApp, getNewThemeUIModeConfig())
    }

    internal fun enforceNewThemeIfUIModeConfigExists(
        zcApp: ZCApplication,
        uiModeConfig: ZCAppUiModeConfig?
    ) {
        // A null config leaves the app untouched; otherwise theme color 11 and layout 3 are set
        // before enableNewThemeIfRequired reads them, and the existing font config is kept.
        if (uiModeConfig != null) {
            zcApp.themeColor = 11
            zcApp.themeConfig = ZCAppThemeConfig(uiModeConfig, zcApp.themeConfig?.fontConfig)
            zcApp.sectionListLayoutType = 3
            ZCTheme.sectionListingType = zcApp.sectionListLayoutType
            ApplicationDashboardUtil.enableNewThemeIfRequired(zcApp)
        }
    }

    private const val NEW_THEME_PRIMARY_COLOR = -11009829

    fun getNewThemeUIModeConfig(): ZCAppUiModeConfig {
        return ZCAppUiModeConfig(
            ZCAppTheme(NEW_THEME_PRIMARY_COLOR, Color.WHITE),
            ZCAppTheme(NEW_THEME_PRIMARY_COLOR, Color.WHITE),
            ThemeOptions.NONE
        )
    }
}
