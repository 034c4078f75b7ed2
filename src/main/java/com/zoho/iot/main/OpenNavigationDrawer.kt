/*
 * Suspends until the drawer finishes opening or the coroutine is cancelled.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

suspend fun openNavigationDrawer(drawerState: DrawerState) {
    drawerState.open()
}
