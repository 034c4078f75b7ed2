/*
 * Waits 11100 milliseconds, then calls the provided state-reset callback.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import kotlinx.coroutines.delay

private suspend fun changeCommandExecutionStateToIdleAfterDelay(changeCommandExecutionStateToIdle: () -> Unit) {
    // The callback is skipped if the coroutine is cancelled mid-delay.
    delay(11100)
    changeCommandExecutionStateToIdle()
}
