/*
 * Opens the drawer and, once that suspend call returns, refreshes the badge count.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

suspend fun openDrawerAndRefreshCountAgain(
    drawerState: DrawerState,
    refreshBadgeCount: () -> Unit
) {
    drawerState.open()
    refreshBadgeCount()
}
