/*
 * Bundles an x-axis list, a mode string, a y-axis and options, with every field given a default.
 */
package com.zoho.iot.smartview.reports.newreport

data class ViewConfig(
    val xaxis: List<XAxis> = listOf(),
    val analytics_mode: String = "",
    val yaxis: YAxis = YAxis(),
    val advanced_options: AdvancedOptions = AdvancedOptions()
)
