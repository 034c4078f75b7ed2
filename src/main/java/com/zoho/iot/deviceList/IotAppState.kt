/*
 * Wraps a NavHostController so screens navigate through one holder, and rememberIotAppState reuses
 * that holder while the controller stays the same. String routes are opened as top-level
 * destinations. RecordsListDestinationArgs routes are pushed plainly with their built route
 * string.
 */
package com.zoho.iot.deviceList

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.zoho.iot.deviceList.views.RecordsListDestinationArgs

class IotAppState(val navController: NavHostController) {

    fun navigate(route: String) {
        navController.navigate(route) {
            // Pops back to the start destination, which is kept and whose state is saved.
            // launchSingleTop and restoreState avoid duplicates and bring back saved state.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
                inclusive = false
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    fun navigate(route: RecordsListDestinationArgs) {
        navController.navigate(route.routeWithArgs)
    }
}
@Composable
fun rememberIotAppState(
    controller: NavHostController = rememberNavController(),
): IotAppState {
    return remember(controller) {
        IotAppState(controller)
    }
}
