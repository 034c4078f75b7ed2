/*
 * Holds the heatmap value bounds and scaling mode, with stops paired to colours by index.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.color.Color

data class HeatmapColorSettings(
    var startVal: Int,
    var endVal: Int,
    val colorScaling: String,
    val colorStops: List<Double>,
    val colorStrings: ArrayList<Color>,
)
