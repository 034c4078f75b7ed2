/*
 * Pauses 100 milliseconds, then suspends until the passed drawer has closed.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawerAfterDelayAlt(drawerStateAlt: DrawerState)  {
    kotlinx.coroutines.delay(100)
    drawerStateAlt.close()
}
