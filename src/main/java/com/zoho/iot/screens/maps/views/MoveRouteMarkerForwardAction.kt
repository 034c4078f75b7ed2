/*
 * Function object that calls moveRouteMarkerForward, with no arguments, each time it is invoked.
 */
package com.zoho.iot.screens.maps.views

private class MoveRouteMarkerForwardAction(
    private val moveRouteMarkerForward: () -> Unit
) : () -> Unit {
    override fun invoke() {
        moveRouteMarkerForward()
    }
}
