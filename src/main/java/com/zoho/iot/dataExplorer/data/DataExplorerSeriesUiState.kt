/*
 * Models each state of loading a data series; Idle, Loading and Empty carry nothing, Success
 * carries the chart data and Error carries a code and message.
 */
package com.zoho.iot.dataExplorer.data

sealed interface DataExplorerSeriesUiState {

    data object Idle : DataExplorerSeriesUiState
    data object Loading : DataExplorerSeriesUiState
    data object Empty : DataExplorerSeriesUiState

    data class Success(val data: DataExplorerChartData) : DataExplorerSeriesUiState

    data class Error(
        val code: Int,
        val message: String
    ) : DataExplorerSeriesUiState
}
