/*
 * Pairs a list of category labels with a list of ReportChartValue series.
 */
package com.zoho.iot.reports.reportchart

data class ReportChartReportsData(
    val categories: List<String>,
    val value: List<ReportChartValue>
)
