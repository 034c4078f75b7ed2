/*
 * Models a chart's load lifecycle as one of four states: Idle, Loading, Success carrying a
 * ZIotChartWidget, or Error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotChartMetaData {
    data object Idle: ZIotChartMetaData()
    data object Loading: ZIotChartMetaData()
    data class Success(
        val data: ZIotChartWidget
    ): ZIotChartMetaData()
    /**
     * All flags default to false, so a plain failure needs only the message.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false
    ): ZIotChartMetaData()
}
