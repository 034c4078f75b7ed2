/*
 * Suspends until the sheet is hidden, then sends OnInlineDropdownExpanded(null) to clear the
 * expanded inline dropdown.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun SheetState.inlineFieldSheetHideSecond(
    onAction: (DashBoardContract.Event) -> Unit) {
    this.hide()
    onAction(DashBoardContract.Event.OnInlineDropdownExpanded(null))
}
