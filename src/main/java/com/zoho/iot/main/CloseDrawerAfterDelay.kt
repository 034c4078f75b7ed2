/*
 * Waits 100 milliseconds, then suspends while the given drawer closes.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawerAfterDelay(drawerState: DrawerState) {
    kotlinx.coroutines.delay(100)
    drawerState.close()
}
