/*
 * Opens the drawer and afterwards asks for fresh badge counts.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

suspend fun openDrawerAndRefreshBadgeCount2(
    drawerState: DrawerState,
    onAction: (MainScreenContract.Event) -> Unit
) {
    drawerState.open()
    // Fires after the open animation ends; a cancelled open never fires it.
    onAction(MainScreenContract.Event.RefreshBadgeCount)
}
