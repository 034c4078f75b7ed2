/*
 * Holds a record count, a more-records flag and a per-page size.
 */
package com.zoho.iot.reports.reportchart

data class ReportChartInfo(
    val count: Int,
    val more_records: Boolean,
    val per_page: Int
)
