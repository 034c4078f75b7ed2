package com.zoho.iot.main

import androidx.compose.material3.DrawerState

/**
 * Suspends until the close animation finishes, or throws if the coroutine is cancelled.
 */
suspend fun closeDrawer(drawerState: DrawerState){
    drawerState.close()
}
