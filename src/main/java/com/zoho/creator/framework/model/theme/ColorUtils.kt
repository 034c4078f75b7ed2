package com.zoho.creator.framework.model.theme

/**
 * Colour helpers for the new theme's tokens, which hold colours as ARGB Ints.
 */
object ColorUtils {

    /**
     * The colour as "#AARRGGBB", the form android.graphics.Color.parseColor reads back.
     */
    @JvmStatic
    fun convertToHex(color: Int): String = String.format("#%08X", color)
}
