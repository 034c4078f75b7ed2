/*
 * Forwards a selected route speed, given as a String, to updateSelectedRouteSpeed unchanged.
 */
package com.zoho.iot.screens.maps.views

private class UpdateSelectedRouteSpeedAction(
    private val updateSelectedRouteSpeed: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(speed: String) {
        updateSelectedRouteSpeed(speed)
    }
}
