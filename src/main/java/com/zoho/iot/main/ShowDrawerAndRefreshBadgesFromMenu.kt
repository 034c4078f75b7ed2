/*
 * Opens the navigation drawer and sends RefreshBadgeCount to the supplied event handler, but only
 * after that suspending call completes.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

suspend fun showDrawerAndRefreshBadgesFromMenu(
    drawerState: DrawerState,
    onAction: (MainScreenContract.Event) -> Unit
) {
    drawerState.open()
    onAction(MainScreenContract.Event.RefreshBadgeCount)
}
