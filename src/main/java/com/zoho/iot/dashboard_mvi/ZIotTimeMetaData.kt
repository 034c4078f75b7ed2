/*
 * Holds a time widget's load state as one case: idle, loading, failed, or carrying the loaded
 * widget.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotTimeMetaData {
    data object Idle : ZIotTimeMetaData()
    data object Loading : ZIotTimeMetaData()
    /**
     * Only the message is required; every flag defaults to false.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false
    ) : ZIotTimeMetaData()

    data class Success(val data: ZIotTimeWidget) : ZIotTimeMetaData()
}
