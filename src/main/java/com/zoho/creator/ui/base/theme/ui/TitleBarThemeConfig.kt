/*
 * Holds the title bar look as plain fields: sizes, position codes, style codes and colors. Each
 * color is either a "#" hex string or the literal "theme". setTheme first applies a light base set
 * for the dashboard or material layout and then, in dark mode, overlays dark values. applyTheme
 * runs afterwards to derive colors from a ZCAppTheme. A theme config takes over the text and
 * button colors. Without a config, only light mode takes them from the theme's text color. The
 * offline getters return fixed colors, whatever the other fields hold.
 */
package com.zoho.creator.ui.base.theme.ui

import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.theme.ColorUtils

class TitleBarThemeConfig {

    var titleTextSize = 20
    var titleTextStyle = ZCTheme.STYLE_NORMAL
    var titleTextPosition = POSITION_PARENT_LEFT
    var titleTextColor = "#ffffff"
    /**
     * "theme" is not a hex value. ZCTheme.getTitleBarMenuIconColor resolves a value like this
     * through the context's theme color instead of parsing it.
     */
    var titleBarColor = "theme"
    var isLineDrawnAtBottom = false
    var drawLineAtBottomBeforeLollipop = false
    var hideShadowInToolbar = false
    var titleBarHeight = 56
    var titleBarTintColor: String? = null
    var menuIconColor = "#ffffff"
    var statusBarStyle = ZCTheme.STYLE_DARK
    var statusBarBGColor = "theme"
    var isDefaultBackButton = true
    var defaultBackButtonColor = "#ffffff"

    var titleBarBottomBorderWidth = 1
    var titleBarBottomBorderColor = "#3A54B2"

    /**
     * Position fields take the codes in the companion object, which match ZCTheme's position
     * constants.
     */
    var cancelButtonPosition = POSITION_LEFT_TO_DONE
    var cancelButtonColor = "#ffffff"
    var doneButtonColor = "#ffffff"
    var cancelAndDoneButtonSize = 16
    var doneButtonPosition = POSITION_PARENT_RIGHT

    var isDashBoardTheme = false

    var recordListingHeaderItemBorderWidth = 1
    var recordListingHeaderItemBorderColor = "#AA8C8C8C"
    var recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"

    var isEdgeToEdgeSupportedTheme = false

    /**
     * The offline getters ignore every mutable field, so the offline colors stay the same in any
     * mode or theme.
     */
    val offlineModeTitleBarColor: String
        get() = OfflineTheme.TITLE_BAR_COLOR

    val offlineModeTitleTextColor: String
        get() = OfflineTheme.TITLE_TEXT_COLOR

    val offlineModeMenuIconColor: String
        get() = OfflineTheme.MENU_ICON_COLOR

    val offlineModeCancelButtonColor: String
        get() = OfflineTheme.CANCEL_BUTTON_COLOR

    val offlineModeDoneButtonColor: String
        get() = OfflineTheme.DONE_BUTTON_COLOR

    private fun setDarkThemeForMaterialTheme() {
        titleTextColor = "#E5FFFFFF"
        titleBarColor = "#121212"

        titleBarTintColor = "#1FFFFFFF"

        menuIconColor = "theme"

        statusBarBGColor = "#2E2E2E"

        titleBarBottomBorderColor = "#3A54B2"

        defaultBackButtonColor = "theme"
        cancelButtonColor = "theme"
        doneButtonColor = "theme"
    }

    /**
     * Only colors and the tint are reset here. Text size, bar height and status bar style left by
     * an earlier dashboard call remain.
     */
    private fun setMaterialTheme() {
        titleTextColor = "#ffffff"
        titleBarColor = "theme"

        titleBarTintColor = null

        menuIconColor = "#ffffff"

        statusBarBGColor = "theme"

        titleBarBottomBorderColor = "#3A54B2"

        defaultBackButtonColor = "#ffffff"
        cancelButtonColor = "#ffffff"
        doneButtonColor = "#ffffff"
    }

    private fun setDashboardUIChangesForOldUI() {
        titleTextColor = "#DE000000"
        titleBarColor = "#fafafa"
        drawLineAtBottomBeforeLollipop = false

        hideShadowInToolbar = true
        isLineDrawnAtBottom = true
        titleBarHeight = 45

        menuIconColor = "#DE000000"

        statusBarBGColor = "#fafafa"

        defaultBackButtonColor = "#DE000000"

        titleBarBottomBorderWidth = 2

        cancelButtonColor = "#DE000000"
        doneButtonColor = "#DE000000"
    }

    private fun setDarkThemeForDashboardTheme() {
        titleTextColor = "#E5FFFFFF"
        titleBarColor = "#121212"
        drawLineAtBottomBeforeLollipop = false

        menuIconColor = "theme"

        statusBarStyle = ZCTheme.STYLE_DARK
        statusBarBGColor = "#2E2E2E"

        titleBarBottomBorderColor = "#B2B2B2"

        defaultBackButtonColor = "theme"
        cancelButtonColor = "theme"
        doneButtonColor = "theme"

        recordListingHeaderItemBorderColor = "#121212"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"

    }

    /**
     * Sets sizes and styles as well as colors, so the dark overlay that follows only needs to
     * change colors and the status bar style.
     */
    private fun setDashboardTheme() {

        titleTextSize = 18
        titleTextColor = "#000000"
        titleTextStyle = ZCTheme.STYLE_NORMAL
        titleBarColor = "#ffffff"
        drawLineAtBottomBeforeLollipop = true

        titleBarHeight = 56

        menuIconColor = "#000000"

        statusBarStyle = ZCTheme.STYLE_LIGHT
        statusBarBGColor = "#ffffff"

        isDefaultBackButton = true
        defaultBackButtonColor = "#000000"

        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#B2B2B2"

        cancelButtonColor = "#000000"
        doneButtonColor = "#000000"
        cancelAndDoneButtonSize = 18

        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"


    }

    /**
     * Order matters: the dark setter runs after the base setter, so its colors win. For example,
     * dashboard in dark mode ends with titleBarColor "#121212" rather than "#ffffff".
     */
    fun setTheme(isDashBoardTheme: Boolean, isDarkMode: Boolean) {
        this.isDashBoardTheme = isDashBoardTheme
        if (isDashBoardTheme) {
            setDashboardTheme()
            if (isDarkMode) {
                setDarkThemeForDashboardTheme()
            }
        } else {
            // The material path also resets its fields first, so switching from dark back to
            // light restores the light colors.
            setMaterialTheme()
            if (isDarkMode) {
                setDarkThemeForMaterialTheme()
            }
        }
    }

    /**
     * A config on the app theme wins in both modes. Without one, dark mode keeps the colors chosen
     * by setTheme. In light mode, a text color int of 0xFF212121 becomes "#ff212121" through
     * toHexString, which is ARGB hex. That value then goes to the menu, back, cancel and done
     * buttons.
     */
    fun applyTheme(appTheme: ZCAppTheme, isDarkMode: Boolean) {
        if (handleNewTheme(appTheme, isDarkMode)) {
            return
        } else {
            if (isDarkMode) {
                return
            }
            titleTextColor = "#" + Integer.toHexString(appTheme.textColorOnTheme)
            menuIconColor = titleTextColor
            defaultBackButtonColor = titleTextColor
            cancelButtonColor = titleTextColor
            doneButtonColor = titleTextColor
        }

    }


    /**
     * Because apply is inline, the return true inside it leaves this method, so false is returned
     * only for a null config. The bar becomes fully transparent, and the text size comes from the
     * small medium subheading typography, converted with toInt. isDarkMode is not read.
     */
    private fun handleNewTheme(appTheme: ZCAppTheme, isDarkMode: Boolean): Boolean {
        val config = appTheme.config
        config?.apply {
            titleTextSize = typography.subHeadingSmall.medium.fontSize.toInt()
            titleBarColor = "#00000000"
            titleTextStyle = ZCTheme.STYLE_MEDIUM
            titleBarTintColor = null

            titleTextColor = ColorUtils.convertToHex(neutralColor.text.light)
            menuIconColor = titleTextColor
            defaultBackButtonColor = titleTextColor
            cancelButtonColor = titleTextColor
            doneButtonColor = titleTextColor
            return true
        }
        return false
    }

    private object OfflineTheme {
        const val TITLE_BAR_COLOR = "#000000"
        const val TITLE_TEXT_COLOR = "#ffffff"
        const val MENU_ICON_COLOR = "#ffffff"
        const val CANCEL_BUTTON_COLOR = "#ffffff"
        const val DONE_BUTTON_COLOR = "#ffffff"
    }

    companion object {
        const val POSITION_CENTRE = 0
        const val POSITION_PARENT_LEFT = 1
        const val POSITION_PARENT_RIGHT = 2
        const val POSITION_LEFT_TO_CANCEL = 3
        const val POSITION_BELOW = 4
        const val POSITION_RIGHT = 5
        const val POSITION_LEFT_TO_DONE = 6
    }
}
