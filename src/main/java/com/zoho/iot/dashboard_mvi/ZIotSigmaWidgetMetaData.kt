/*
 * Represents a Sigma widget's load state as one of four cases: idle, loading, success with data,
 * or error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotSigmaWidgetMetaData {

    data class Success(val data: SigmaWidgetDataClass) : ZIotSigmaWidgetMetaData()
    /**
     * All error flags default to false, so only the message is required.
     */
    data class Error(val error: String, val isPartial: Boolean = false, val isRestricted: Boolean = false, val isPeriodError: Boolean = false,  val isFilterError: Boolean = false): ZIotSigmaWidgetMetaData()
    data object Idle: ZIotSigmaWidgetMetaData()
    data object Loading: ZIotSigmaWidgetMetaData()

}
