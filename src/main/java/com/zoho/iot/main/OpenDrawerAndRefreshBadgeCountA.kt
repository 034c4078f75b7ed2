/*
 * Opens the drawer, then sends a badge-count refresh event to the handler.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

suspend fun openDrawerAndRefreshBadgeCountA(
    drawerState: DrawerState,
    onAction: (MainScreenContract.Event) -> Unit
) {
    drawerState.open()
    // Sent only after the open animation ends; cancellation during it skips this event.
    onAction(MainScreenContract.Event.RefreshBadgeCount)
}
