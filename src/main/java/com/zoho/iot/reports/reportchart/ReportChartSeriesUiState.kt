/*
 * Models five chart states: Idle, Loading, Empty, Success with ReportChartData, and Error with
 * code and message. A when over them is exhaustive only if it covers all five, because the
 * interface is sealed.
 */
package com.zoho.iot.reports.reportchart

sealed interface ReportChartSeriesUiState {
    data object Idle : ReportChartSeriesUiState
    data object Loading : ReportChartSeriesUiState
    data class Success(val data: ReportChartData) : ReportChartSeriesUiState
    data object Empty : ReportChartSeriesUiState
    data class Error(val code: Int, val message: String) : ReportChartSeriesUiState
}
