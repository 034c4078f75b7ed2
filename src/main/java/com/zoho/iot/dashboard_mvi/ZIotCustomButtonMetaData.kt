/*
 * Models the states a custom button's data can be in: loading, idle, a loaded result, or an error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCustomButtonMetaData {
    data object Loading : ZIotCustomButtonMetaData()
    data object Idle : ZIotCustomButtonMetaData()
    data class Success(val data: CustomButtonDataClass) : ZIotCustomButtonMetaData()
    /**
     * Every flag defaults to false, so a plain error carries only its message, and callers set
     * just the flags that apply.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false,
    ) : ZIotCustomButtonMetaData()
}
