/*
 * Models the load state of an image layout widget's values as one of four cases.
 */
package com.zoho.iot.dashboard_mvi

sealed class ImageLayoutWidgetValueState{
    data object Loading: ImageLayoutWidgetValueState()
    data class Data(val values: ImageLayoutValueData) : ImageLayoutWidgetValueState()
    data object Idle : ImageLayoutWidgetValueState()
    /**
     * The flags mark kinds of failure, and each defaults to false, so a bare message carries no
     * extra flag.
     */
    data class Error(
        val error: String,
        val isPartial: Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false,
    ): ImageLayoutWidgetValueState()
}
