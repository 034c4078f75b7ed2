/*
 * After suspending for 11,100 ms it invokes the callback; cancellation first means no call.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import kotlinx.coroutines.delay

private suspend fun commandDetailScreenIdleAfterDelay11(changeCommandExecutionStateToIdle: () -> Unit) {
    delay(11100L)
    changeCommandExecutionStateToIdle.invoke()
}
