/*
 * Models a custom-shape widget's load lifecycle, from idle or loading to an error or a loaded
 * widget.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCustomShapeMetaData {

    data object Idle : ZIotCustomShapeMetaData()
    data object Loading : ZIotCustomShapeMetaData()

    /**
     * Every flag defaults to false, so Error(message) alone sets none of them.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false
    ) : ZIotCustomShapeMetaData()

    data class Success(
        val data: ZIotCustomShapeWidget,
    ) : ZIotCustomShapeMetaData()
}
