/*
 * Models a card's metadata load as Idle, Loading, Success carrying the widget, or Error with a
 * message.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCardMetaData {
    data object Idle : ZIotCardMetaData()
    data object Loading : ZIotCardMetaData()
    data class Success(val data: ZIotCardWidget) : ZIotCardMetaData()
    /**
     * Every Error flag defaults to false, so callers set only those that apply.
     */
    data class Error(val error: String, val isPartial: Boolean = false, val isRestricted: Boolean = false, val isPeriodError: Boolean = false, val isFilterError: Boolean = false) : ZIotCardMetaData()
}
