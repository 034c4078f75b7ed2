/*
 * Suspends until a Material 3 bottom sheet finishes its hide animation.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * SheetState is experimental in Material 3, so this opt-in is required.
 */
@OptIn(ExperimentalMaterial3Api::class)
private suspend fun hideBottomSheet(bottomSheetState: SheetState) {
    bottomSheetState.hide()
}
