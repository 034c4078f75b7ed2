/*
 * Wraps a ZIotColorTheme in one of three cases, which mark whether it colours a card's container,
 * header or icon.
 */
package com.zoho.iot.dashboard_mvi

sealed interface ZIotCustomCardColor {
    /**
     * All three cases share this, so the color can be read without checking which case it is.
     */
    val color: ZIotColorTheme

    data class ZIotCardContainerColor(
        override val color: ZIotColorTheme,
    ) : ZIotCustomCardColor

    data class ZIotCardHeaderColor(
        override val color: ZIotColorTheme,
    ) : ZIotCustomCardColor

    data class ZIotCardIconColor(
        override val color: ZIotColorTheme,
    ) : ZIotCustomCardColor
}
