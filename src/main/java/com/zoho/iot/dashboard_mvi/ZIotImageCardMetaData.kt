/*
 * Represents an image card's metadata load as a closed set of states: idle, loading, a loaded
 * widget, or a failure with a message and flags.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotImageCardMetaData {
    data object Idle : ZIotImageCardMetaData()
    data object Loading : ZIotImageCardMetaData()
    data class Success(
        val data: ZIotImageCardWidget
    ) : ZIotImageCardMetaData()

    /**
     * Every flag defaults to false, so an error built from just a message is a plain failure with
     * no qualifiers.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false,
    ) : ZIotImageCardMetaData()
}
