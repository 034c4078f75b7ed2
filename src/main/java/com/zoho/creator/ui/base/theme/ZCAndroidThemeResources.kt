package com.zoho.creator.ui.base.theme

import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCFontConfig

/**
 * Holds the optional UI-mode and font configuration a theme is built from.
 */
class ZCAndroidThemeResources(val uiModeConfig: ZCAppUiModeConfig?, val fontConfig: ZCFontConfig?)
