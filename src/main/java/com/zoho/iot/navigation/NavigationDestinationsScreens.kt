package com.zoho.iot.navigation

/**
 * Defines the screen destinations within the application. Each object represents a specific screen
 * and creates a unique route for it.
 */

private sealed class NavigationDestinationsScreens(val route: String) {

    /**
     * Joins the root screen route and this destination's route with a slash, e.g.
     * "devices/devices".
     */
    fun createRoute(root: Screens) = "${root.route}/$route"

    /**
     * This overload ignores the "devices" route and builds "<root>/manage_orders/<locationId>"
     * instead.
     */
    object ManageDevice : NavigationDestinationsScreens("devices") {
        fun createRoute(root: Screens, locationId: String) =
            "${root.route}/manage_orders/$locationId"
    }

}
