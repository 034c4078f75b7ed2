package com.zoho.iot.main

import androidx.compose.material3.DrawerState

/**
 * Suspends until the close animation finishes, so call it from a coroutine scope.
 */
suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
