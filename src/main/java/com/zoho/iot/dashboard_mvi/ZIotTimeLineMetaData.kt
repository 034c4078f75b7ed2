/*
 * Holds a timeline widget's load state as one case: idle, loading, failed, or carrying the loaded
 * widget.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotTimeLineMetaData {
    data object Idle : ZIotTimeLineMetaData()
    data object Loading : ZIotTimeLineMetaData()
    /**
     * All four flags default to false.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false
    ) : ZIotTimeLineMetaData()

    data class Success(val data: ZIotTimeLineWidget) : ZIotTimeLineMetaData()
}
