/*
 * Closed set of load states for a calendar widget: idle, loading, a successful payload or an
 * error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCalendarMetaData {
    data object Idle : ZIotCalendarMetaData()
    data class Success(val data: ZIotCalendarDataWidget) : ZIotCalendarMetaData()
    /**
     * Every flag defaults to false, so Error(message) alone is a plain failure.
     */
    data class Error(val error: String, val isPartial: Boolean = false, val isRestricted : Boolean = false, val isPeriodError : Boolean = false, val isFilterError : Boolean = false) : ZIotCalendarMetaData()
    data object Loading : ZIotCalendarMetaData()
}
