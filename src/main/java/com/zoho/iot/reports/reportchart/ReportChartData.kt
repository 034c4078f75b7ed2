/*
 * Groups the chart-ready values: category labels, entry lists per series, series names, and two
 * string-keyed lookups.
 */
package com.zoho.iot.reports.reportchart

import com.drararex.core.data.Entry

data class ReportChartData(
    val categories: List<String>,
    val chartEntries: List<List<Entry>>,
    val seriesNames: List<String>,
    val chartAndValueMap: Map<String, List<Entry>>,
    val colors: Map<String, Int>
)
