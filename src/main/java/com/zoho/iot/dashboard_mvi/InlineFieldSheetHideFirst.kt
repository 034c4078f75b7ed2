/*
 * Hides the sheet, then reports that no inline dropdown is expanded.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun SheetState.inlineFieldSheetHideFirst(
    onAction: (DashBoardContract.Event) -> Unit
        ) {
    this.hide()
    // Sent only once hide() returns, so the event follows the finished sheet animation.
    onAction(DashBoardContract.Event.OnInlineDropdownExpanded(null))
}
