/*
 * Sends RefreshBadgeCount through onAction only after the drawer has opened, because cancellation
 * during opening stops the event.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

suspend fun showDrawerAndRefreshBadgesFromTab(
    drawerState: DrawerState,
    onAction: (MainScreenContract.Event) -> Unit
) {
    drawerState.open()
    onAction(MainScreenContract.Event.RefreshBadgeCount)
}
