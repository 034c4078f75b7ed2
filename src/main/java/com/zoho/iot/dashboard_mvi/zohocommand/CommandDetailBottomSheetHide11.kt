/*
 * Suspends until the given bottom sheet finishes animating hidden; cancellation interrupts the
 * animation early.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun commandDetailBottomSheetHide11(sheetState: SheetState) {
    sheetState.hide()
}
