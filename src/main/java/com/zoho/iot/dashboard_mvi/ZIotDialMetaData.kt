/*
 * Closed set of dial metadata states, letting a when expression cover success, error, loading and
 * idle exhaustively.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotDialMetaData {
    data class Success(
        val data: ZIotDialWidget
    ): ZIotDialMetaData()

    /**
     * All error flags default to false.
     */
    data class Error(val error: String, val isPartial: Boolean = false, val isRestricted: Boolean = false, val isPeriodError: Boolean = false, val isFilterError: Boolean = false): ZIotDialMetaData()

    data object Loading: ZIotDialMetaData()

    data object Idle: ZIotDialMetaData()
}
