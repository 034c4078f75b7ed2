/*
 * Pairs a list of x-axis entries with y-axis entries.
 */
package com.zoho.iot.reports.newreportmethod

data class HeaderAxis(
    val xAxis: List<XAxisData>,
    val yAxis: List<YAxisData>
)
