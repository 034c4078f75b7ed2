package com.zoho.iot.navigation

/**
 * Defines the screen destinations within the application. Each object represents a specific screen
 * and holds its route.
 */
sealed class Screens(val route: String) {
    /**
     * Route string "devices" is the root segment other routes are prefixed with.
     */
    object ManagerMenuItems : Screens("devices")
}
