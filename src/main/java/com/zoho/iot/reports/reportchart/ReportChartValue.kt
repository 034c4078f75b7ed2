/*
 * Describes one series: its name, untyped keys, and three-level nested untyped values.
 */
package com.zoho.iot.reports.reportchart

data class ReportChartValue(
    val data: List<List<List<Any>>>,
    val series_keys: List<Any>,
    val seriesname: String
)
