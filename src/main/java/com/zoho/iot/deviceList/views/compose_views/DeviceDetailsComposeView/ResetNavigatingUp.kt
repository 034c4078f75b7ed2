/*
 * Waits 600 ms, then clears the navigating-up flag through setNavigatingUp; if the calling
 * coroutine is cancelled during the wait, the flag is not reset.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.runtime.MutableState

internal suspend fun resetNavigatingUp(navigatingUp: MutableState<Boolean>) {
    kotlinx.coroutines.delay(600)
    setNavigatingUp(navigatingUp, false)
}
