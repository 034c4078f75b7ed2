/*
 * Pairs an optional light/dark mode configuration with an optional font configuration.
 */
package com.zoho.creator.framework.model

class ZCAppThemeConfig(val uiModeConfig : ZCAppUiModeConfig?, val fontConfig : ZCFontConfig?) {
}
