/*
 * Opens the navigation drawer, then asks the main screen to refresh its badge count.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

internal suspend fun openDrawerAndRefreshBadge17_11_1_1(
    drawerState: DrawerState,
    onAction: (MainScreenContract.Event) -> Unit
) {
    drawerState.open()
    // Runs only after open() returns; if the coroutine is cancelled mid-animation, no refresh
    // event is sent.
    onAction(MainScreenContract.Event.RefreshBadgeCount)
}
