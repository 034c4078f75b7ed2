package com.zoho.apptics.common

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.quartz.Quartz
import com.zoho.quartz.ui.theme.ColorScheme
import com.zoho.quartz.ui.theme.QuartzTheme
import com.zoho.quartz.ui.theme.UiMode
import java.util.Locale

/**
 * Settings are plain global writes, so a later call overwrites an earlier one and nothing here
 * checks call order.
 */
object AppticsSettings {

    /**
     * Sets the device tracking state.
     * @param [trackingState] the state whose value is stored as the current tracking state.
     */
    fun setTrackingStatus(trackingState: AppticsTrackingState) {
        AppticsCoreGraph.appticsDeviceTrackingState.currentTrackingState = trackingState.value
    }

    /**
     * Gets the current device tracking state.
     * Returns [AppticsTrackingState.UNKNOWN] if the stored value matches no state.
     */
    fun getTrackingStatus(): AppticsTrackingState {
        val currentState = AppticsCoreGraph.appticsDeviceTrackingState.currentTrackingState
        // Any stored value outside the enum, including an unset or legacy one, maps to UNKNOWN
        // rather than failing.
        val trackingState = AppticsTrackingState.values().firstOrNull {
            it.value == currentState
        } ?: run {
            AppticsTrackingState.UNKNOWN
        }
        return trackingState
    }

    /**
     * Sets the current Locale to the SDK.
     * @param locale The current Locale of the app
     */
    fun setLocale(locale: Locale) {
        AppticsModule.locale = locale
    }

    /**
     * Sets the theme resource used by the SDK.
     *
     * @param themeRes The current theme resource of activity or application
     */
    fun setThemeRes(themeRes: Int) {
        AppticsModule.themeRes = themeRes
    }

    /**
     * Enables dynamic theming.
     */
    fun enableDynamicTheming() {
        AppticsModule.dynamicTheming = true
    }

    /**
     * Sets whether the status bar appearance is light.
     */
    fun setStatusBarAppearance(isLight: Boolean) {
        AppticsModule.statusBarAppearance = isLight
    }

    /**
     * Registers a callback that receives the dark mode state.
     */
    fun darkModeStateListener(isDarkMode: (Boolean) -> Unit) {
        // Only one dark mode callback is kept; calling this again replaces the previous listener.
        themeDarkModeListener = object : ThemeDarkModeListener {
            override fun onDarkModeChanged(isDarkModeEnabled: Boolean) {
                isDarkMode(isDarkModeEnabled)
            }
        }
    }

    /**
     * Left null until darkModeStateListener runs, so readers must handle having no listener.
     */
    var themeDarkModeListener: ThemeDarkModeListener? = null

    /**
     * Sets the theme resource used for popups.
     */
    fun setPopupThemeRes(popupThemeRes: Int) {
        AppticsModule.popupThemeRes = popupThemeRes
    }

    /**
     * Sets the color scheme for the Quartz module.
     * @param lightColorScheme Color scheme for daylight mode
     * @param darkColorScheme Color scheme for dark mode
     * @param uiMode App's UI mode [UiMode.LIGHT] / [UiMode.DARK]
     */
    fun setScreenRecordingModuleTheme(
        lightColorScheme: ColorScheme,
        darkColorScheme: ColorScheme,
        uiMode: UiMode
    ) {
        // This replaces the whole Quartz theme, so light and dark schemes must be passed together
        // even when changing only one.
        Quartz.theme = QuartzTheme(
            lightColorScheme = lightColorScheme,
            darkColorScheme = darkColorScheme,
            uiMode = uiMode
        )
    }

    /**
     * Sets the current status of the single app screen recording.
     */
    fun setSingleAppScreenRecordingStatus(status: Boolean) {
        AppticsModule.singleAppRecordingState = status
    }
}
