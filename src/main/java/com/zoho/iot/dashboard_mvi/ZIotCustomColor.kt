/*
 * Chooses a card colour: either a default variant holding a string, or a wrapped
 * ZIotCustomCardColor.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCustomColor {
    data class ZIotDefaultCardColor(
        val color: String = "default"
    ) : ZIotCustomColor()

    data class zIotCustomCardColor(
        val customCardColor: ZIotCustomCardColor
    ) : ZIotCustomColor()
}
