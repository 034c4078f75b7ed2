/*
 * Waits 600 milliseconds, then sends the ShowBottomSheet event through the given callback.
 */
package com.zoho.iot.reports

import kotlinx.coroutines.delay

suspend fun showBottomSheetAfterDelay(onAction: (ReportsContract.Event) -> Unit) {
    delay(600)
    onAction(ReportsContract.Event.ShowBottomSheet)
}
