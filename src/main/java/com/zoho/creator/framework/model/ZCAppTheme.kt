/*
 * Holds an app's theme and text colors, plus an optional newer theme configuration supplied
 * through enableNewTheme.
 */
package com.zoho.creator.framework.model

import com.zoho.creator.framework.model.theme.ZCNewTheme

class ZCAppTheme constructor(val themeColorCode : Int, val textColorOnTheme : Int) {

    private var enableNewTheme:Boolean? = false
    private var _mConfigInternal: ZCNewTheme? = null
    /**
     * Computed once on first read, so enableNewTheme must run before config is accessed, and later
     * calls leave the cached value unchanged.
     */
    val config:ZCNewTheme? by lazy { if (enableNewTheme != null) _mConfigInternal
        else
            throw IllegalStateException("Theme is not properly initialized")
    }

    fun enableNewTheme(isEnabled:Boolean, getNewTheme:() -> ZCNewTheme?) {
        this.enableNewTheme = isEnabled
        if (isEnabled) _mConfigInternal = getNewTheme()
    }
}
