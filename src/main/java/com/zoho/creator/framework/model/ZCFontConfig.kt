/*
 * Describes an app's font by name, version and whether it is custom, with constants naming the
 * four font styles.
 */
package com.zoho.creator.framework.model

class ZCFontConfig(val fontName : String,val fontVersion : String, val isCustomFont : Boolean) {

    companion object{
        const val STYLE_REGULAR = "Regular"
        const val STYLE_SEMI_BOLD = "SemiBold"
        const val STYLE_LIGHT = "Light"
        const val STYLE_BOLD = "Bold"
    }
}
