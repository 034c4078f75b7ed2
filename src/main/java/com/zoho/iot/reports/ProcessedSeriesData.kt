/*
 * Passes a raw chart series response body unchanged to processReportChartSeriesResponse.
 */
package com.zoho.iot.reports

import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState

internal suspend fun ReportsViewModel.processedSeriesData(responseBody: String): ReportChartSeriesUiState {
    return processReportChartSeriesResponse(responseBody)
}
