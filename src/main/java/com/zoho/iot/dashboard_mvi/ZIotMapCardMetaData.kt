/*
 * Models a map card's load state: idle, loading, success carrying a map payload, or error.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotMapCardMetaData {
    data object Idle : ZIotMapCardMetaData()
    data object Loading : ZIotMapCardMetaData()
    data class Success(
        val data: ZIotMapDataWidget
    ) : ZIotMapCardMetaData()
    /**
     * Only the message is required; every flag defaults to false, so a plain failure needs nothing
     * else.
     */
    data class Error(
        val error:String,
        val isPartial:  Boolean = false,
        val isRestricted: Boolean = false,
        val isPeriodError: Boolean = false,
        val isFilterError: Boolean = false
    ) : ZIotMapCardMetaData()
}
