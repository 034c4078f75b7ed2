/*
 * Suspending wrapper that hides a Material 3 bottom sheet; call it from a coroutine.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideSheet(
    sheetState: SheetState,
) {
    sheetState.hide()
}
