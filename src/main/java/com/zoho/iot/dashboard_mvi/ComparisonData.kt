/*
 * Carries four comparison figures, all held as strings rather than numbers.
 */
package com.zoho.iot.dashboard_mvi

data class ComparisonData(
    val deltaPercent:String,
    val deltaValue:String,
    val currentValue:String,
    val previousValue:String,
)
