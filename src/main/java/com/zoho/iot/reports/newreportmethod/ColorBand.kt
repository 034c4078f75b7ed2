/*
 * Holds one band's optional min and max bounds plus its string settings.
 */
package com.zoho.iot.reports.newreportmethod

data class ColorBand(
    val min: Double?,
    val max: Double?,
    val token: String,
    val comparator: String,
    val value: String,
    val transitionType: String,
    val paletteMode: String

)
