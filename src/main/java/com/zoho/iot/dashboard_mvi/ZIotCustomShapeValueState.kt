/*
 * Tracks the fetching of a custom-shape widget's values as string-keyed maps.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCustomShapeValueState {

    /**
     * Unlike Loading and Error, Idle carries a string map, as Success does.
     */
    data class Idle(val data: Map<String, String>) : ZIotCustomShapeValueState()

    data object Loading : ZIotCustomShapeValueState()

    data class Error(val error: String) : ZIotCustomShapeValueState()

    data class Success(val data: Map<String, String>) : ZIotCustomShapeValueState()
}
