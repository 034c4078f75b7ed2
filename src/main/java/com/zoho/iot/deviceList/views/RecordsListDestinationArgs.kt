/*
 * Describes a records-list navigation destination: a route pattern, its string argument, and a
 * concrete route.
 */
package com.zoho.iot.deviceList.views

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

data class RecordsListDestinationArgs(val apiName: String) {
    /**
     * Fills the route1 pattern directly, so an apiName of "devices" yields "records/devices".
     */
    val routeWithArgs = "records/$apiName"

    companion object {
        const val route1: String = "records/{api_name}"

        val arguments: List<NamedNavArgument> = listOf(
            navArgument("api_name") { type = NavType.StringType },
        )
    }
}
