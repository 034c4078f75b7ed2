/*
 * Function object that passes each MarkerAnimateState it receives to the wrapped updateMarkerState
 * callback, unchanged.
 */
package com.zoho.iot.screens.maps.views

import com.zoho.iot.screens.maps.MarkerAnimateState

private class UpdateMarkerStateAction(
    private val updateMarkerState: (MarkerAnimateState) -> Unit
) : (MarkerAnimateState) -> Unit {
    override fun invoke(state: MarkerAnimateState) {
        updateMarkerState(state)
    }
}
