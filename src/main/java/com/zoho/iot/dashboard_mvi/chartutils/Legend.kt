/*
 * Holds a legend's list of colors and an optional color band.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.color.Color

data class Legend(
    val colors: MutableList<Color> = mutableListOf(),
    var colorBand: ColorBand? = null
)
