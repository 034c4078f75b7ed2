package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.material3.SheetState

private suspend fun commandDetailBottomSheetHide5(sheetState: SheetState) {
    // Suspends until the hide animation ends; cancellation of the calling coroutine stops it
    // partway.
    sheetState.hide()
}
