/*
 * Hides the given sheet, suspending until the hide call returns.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.material3.SheetState

internal suspend fun hideSheetOnSecondAction(sheetState: SheetState) {
    sheetState.hide()
}
