/*
 * Closes the passed drawer at once, suspending until its close animation ends.
 */
package com.zoho.iot.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawerAlt(drawerStateAlt: DrawerState)  {
    drawerStateAlt.close()
}
