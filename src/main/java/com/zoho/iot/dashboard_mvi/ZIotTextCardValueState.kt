/*
 * Models a text card value's load status: idle, loading, an error message, or loaded JSON data.
 */
package com.zoho.iot.dashboard_mvi

import org.json.JSONObject

sealed class ZIotTextCardValueState {
    data object Idle : ZIotTextCardValueState()
    data object Loading : ZIotTextCardValueState()
    data class Error(val error: String) : ZIotTextCardValueState()
    data class Success(val data: JSONObject) : ZIotTextCardValueState()
}
