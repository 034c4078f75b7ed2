/*
 * Pairs x-axis entries with y-axis entries of type YAxisDataHeader.
 */
package com.zoho.iot.reports.newreportmethod

data class HeaderAxisAggregated(
    val xAxis: List<XAxisData>,
    val yAxis: List<YAxisDataHeader>
)
