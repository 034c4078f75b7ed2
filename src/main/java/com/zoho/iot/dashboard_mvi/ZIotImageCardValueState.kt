/*
 * Represents an image card's value load as a closed set of states; values are string-to-string
 * maps.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotImageCardValueState {
    /**
     * Idle carries a map just like Success, so values can be present while no load runs.
     */
    data class Idle(
        val data: Map<String, String>
    ) : ZIotImageCardValueState()

    data object Loading : ZIotImageCardValueState()
    data class Success(
        val data: Map<String, String>
    ) : ZIotImageCardValueState()

    data class Error(
        val error: String,
    ) : ZIotImageCardValueState()
}
