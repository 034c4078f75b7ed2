/*
 * Describes the navigation destination for editing a record. It names the route and declares two
 * string arguments: a layout JSON and the details data.
 */
package com.zoho.iot.deviceList.views

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object RecordEditDetailsDestination : IotDestinations {
    override val icon: Int = 0
    override val route: String = "record_edit_details"
    override val title: String = "Edit Device Detail"

    /**
     * This matches NavArguments.ApiName, so either constant reads the same argument.
     */
    override val apiName: String = "api_name"

    val layoutDetailsArg: String = "layoutDetailsJSON"

    val detailsData: String = "detailsData"

    val arguments: List<NamedNavArgument> = listOf(
        navArgument(layoutDetailsArg) {
            type = NavType.StringType
        },
        navArgument(detailsData) {
            type = NavType.StringType
        }
    )
}
