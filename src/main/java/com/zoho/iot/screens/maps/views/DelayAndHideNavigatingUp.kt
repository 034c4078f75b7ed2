/*
 * Waits 600 ms, then clears the navigating-up flag so it resets itself.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun delayAndHideNavigatingUp(navigatingUp: MutableState<Boolean>) {
    delay(600)
    navigatingUp.value = false
}
