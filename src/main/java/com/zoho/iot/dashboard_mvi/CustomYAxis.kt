/*
 * Custom Y-axis chart settings, serialized with kotlinx.serialization, so property names such as
 * axis_config become the keys.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class CustomYAxis(
    val yCustomAxisEnable: Boolean,
    val yCustomLabelName: String,
    val isSingleYaxis: Boolean,
    val axis_config: List<AxisConfig>,
    val hideChartValues: Boolean
)
