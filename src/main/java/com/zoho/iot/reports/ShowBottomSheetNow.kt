/*
 * Sends the ShowBottomSheet event through the callback at once, with no delay before it.
 */
package com.zoho.iot.reports

fun showBottomSheetNow(onAction: (ReportsContract.Event) -> Unit) {
    onAction(ReportsContract.Event.ShowBottomSheet)
}
