/*
 * Closed set of dial value states; only success carries auxiliaries, and idle still holds a data
 * map.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotDialValueState {
    data class Success(val data: DialDataMap, val auxiliaries: List<AuxiliariesData>): ZIotDialValueState()

    data class Error(val error: String): ZIotDialValueState()

    data object Loading: ZIotDialValueState()

    data class Idle(val data: DialDataMap): ZIotDialValueState()
}
