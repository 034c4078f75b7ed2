/*
 * Same order as the records drawer opener: badges refresh only after open() returns.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

suspend fun openSettingDrawerAndRefreshBadges(
    drawerState: DrawerState,
    refreshBadgeCount: () -> Unit
) {
    drawerState.open()
    refreshBadgeCount()
}
