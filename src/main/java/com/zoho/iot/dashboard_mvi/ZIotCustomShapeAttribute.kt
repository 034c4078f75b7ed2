/*
 * Holds a custom-shape widget's display settings: range and target values as strings, plus measure
 * data.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotCustomShapeAttribute(
    val isShowPercentage: Boolean,
    val minValue: String,
    val maxValue: String,
    val targetValue: String,
    val percentageInOutOf: String,
    val measureData: List<ZIotDialData>,
    val valueOverlay: String
)
