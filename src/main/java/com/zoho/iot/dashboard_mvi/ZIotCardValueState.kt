/*
 * Models loading of a card's values as string-keyed maps, where Idle also carries a map, unlike
 * metadata's Idle.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCardValueState {
    data class Idle(val data: Map<String, String>) : ZIotCardValueState()
    data object Loading : ZIotCardValueState()
    data class Success(val data: Map<String, String>) : ZIotCardValueState()
    data class Error(val error: String) : ZIotCardValueState()
}
