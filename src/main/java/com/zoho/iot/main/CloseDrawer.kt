/*
 * Suspends until the given material3 drawer finishes its close animation.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
