/*
 * Describes the navigation destination for a record's detail screen. It builds a path-style route
 * template and declares typed string arguments for the record id, API name and title.
 */
package com.zoho.iot.deviceList.views

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object RecordsDetailsDestination : IotDestinations {
    override val icon: Int = 0

    override val route: String = "record_details"
    override val title: String = "Device Detail"

    override val apiName: String = "api_name"

    val START_DESTINATION = "start_destination"
    /**
     * This is a var, but routeWithArgs is built once when the object is initialised, so
     * reassigning it later does not change the route template.
     */
    var recordIdArg: String = "record_id"

    /**
     * This resolves to "record_details/{record_id}/{api_name}/{title}/{start_destination}", with
     * four path segments filled in order when navigating.
     */
    val routeWithArgs: String =
        "${route}/{$recordIdArg}/{$apiName}/{title}/{${START_DESTINATION}}"

    val arguments: List<NamedNavArgument> = listOf(
        navArgument(recordIdArg) {
            type = NavType.StringType
        },
        navArgument(apiName) {
            type = NavType.StringType
        },
        navArgument("title") {
            type = NavType.StringType
        }
    )

}
