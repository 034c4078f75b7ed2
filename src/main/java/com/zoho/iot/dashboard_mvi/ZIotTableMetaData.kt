/*
 * Models the load stages of a table widget's content: idle, loading, a loaded ZIotReportWidget, or
 * an error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotTableMetaData{
    data object Idle : ZIotTableMetaData()
    data object Loading : ZIotTableMetaData()
    data class Success(val data: ZIotReportWidget) : ZIotTableMetaData()
    /**
     * Every flag defaults to false, so an error built from a message alone carries no flag.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false,
    ) : ZIotTableMetaData()
}
