/*
 * Suspends the caller, then lowers the flag; cancellation during the wait leaves it untouched.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Reset [navigatingUp] after delay
 */
private suspend fun resetNavigatingUp(navigatingUp: MutableState<Boolean>) {
    delay(600)
    navigatingUp.value = false
}
