/*
 * Function object that calls moveRouteMarkerBackward, with no arguments, each time it is invoked.
 */
package com.zoho.iot.screens.maps.views

private class MoveRouteMarkerBackwardAction(
    private val moveRouteMarkerBackward: () -> Unit
) : () -> Unit {
    override fun invoke() {
        moveRouteMarkerBackward()
    }
}
