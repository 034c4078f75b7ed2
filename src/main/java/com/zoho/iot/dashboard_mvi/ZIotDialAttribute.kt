/*
 * Immutable dial settings: a percentage flag, string-typed bounds and target, and measure entries.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotDialAttribute(
    val isShowPercentage: Boolean,
    val minValue: String,
    val maxValue: String,
    val targetValue: String,
    val percentageInOutOf: String,
    val measureData: List<ZIotDialData>
)
