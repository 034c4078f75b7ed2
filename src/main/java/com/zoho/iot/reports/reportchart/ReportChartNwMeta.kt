/*
 * Nests a ReportChartInfo block together with its ReportChartReportsData in one object.
 */
package com.zoho.iot.reports.reportchart

data class ReportChartNwMeta(
    val info: ReportChartInfo,
    val reports_data: ReportChartReportsData
)
