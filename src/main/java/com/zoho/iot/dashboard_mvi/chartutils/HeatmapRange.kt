/*
 * Pairs a colour with its stop, both kept as text.
 */
package com.zoho.iot.dashboard_mvi.chartutils

data class HeatmapRange(
    val color: String,
    val stop: String,
)
