/*
 * Refreshes the badge count only after the suspending drawer open returns.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

suspend fun openDrawerAndRefreshCount(
    drawerState: DrawerState,
    refreshBadgeCount: () -> Unit
) {
    drawerState.open()
    refreshBadgeCount()
}
