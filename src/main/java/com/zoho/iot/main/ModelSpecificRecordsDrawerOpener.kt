/*
 * Suspends until the drawer has finished opening, then runs the badge refresh callback.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

suspend fun openDrawerAndRefreshBadges(
    drawerState: DrawerState,
    refreshBadgeCount: () -> Unit
) {
    drawerState.open()
    refreshBadgeCount()
}
