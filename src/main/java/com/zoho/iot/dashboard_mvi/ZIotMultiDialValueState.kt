/*
 * Load states of a multi-dial value, matched exhaustively by when.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotMultiDialValueState {
    data object Loading : ZIotMultiDialValueState()
    /**
     * data is a MutableMap, so it can change without a new state object.
     */
    data class Success(val data: MutableMap<String, String>, val maxValue: List<Any>) : ZIotMultiDialValueState()
    data class Error(val error: String) : ZIotMultiDialValueState()
    data class Idle(val data: MutableMap<String, String>,val maxValue: List<Any> ) : ZIotMultiDialValueState()
}
