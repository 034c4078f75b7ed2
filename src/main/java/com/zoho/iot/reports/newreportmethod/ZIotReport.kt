/*
 * Contract that SummaryTimeSeries implements, exposing a read-only name, reportType and
 * isAggregation flag.
 */
package com.zoho.iot.reports.newreportmethod

interface ZIotReport{
    val name: String
    val reportType: String
    val isAggregation: Boolean
}
