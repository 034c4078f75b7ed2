/*
 * Holds the record summary background as a hex string. setTheme picks a fixed light or dark value,
 * and applyTheme replaces it with the app theme's neutral surface low-lite color when a config
 * exists.
 */
package com.zoho.creator.ui.base.theme.ui

import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.theme.ColorUtils

class RecordSummaryThemeConfig {

    var recordSummaryBGColor = "#EBEBF1"

    fun setTheme(isDarkMode: Boolean) {
        if (isDarkMode) {
            recordSummaryBGColor = "#000000"
        } else {
            recordSummaryBGColor = "#EBEBF1"
        }
    }

    /**
     * isDarkMode is not read here. With a null config, the current color stays.
     */
    fun applyTheme(appTheme: ZCAppTheme, isDarkMode: Boolean) {
        val config = appTheme.config
        config?.apply {
            recordSummaryBGColor = ColorUtils.convertToHex(neutralColor.surface.lowLite)
            return@apply
        }
    }
}
