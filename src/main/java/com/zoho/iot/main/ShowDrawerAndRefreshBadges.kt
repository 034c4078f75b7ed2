/*
 * Opens the drawer, then sends RefreshBadgeCount through onAction. If the open is cancelled, the
 * event is not sent.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

suspend fun showDrawerAndRefreshBadges(
    drawerState: DrawerState,
    onAction: (MainScreenContract.Event) -> Unit
) {
    drawerState.open()
    onAction(MainScreenContract.Event.RefreshBadgeCount)
}
