/*
 * Pairs a minimum and maximum range with a list of stop values.
 */
package com.zoho.iot.dashboard_mvi.chartutils

data class ColorBand(
    val minRange: Double,
    val maxRange: Double,
    val stops: List<Double>
)
