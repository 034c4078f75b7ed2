/*
 * Suspends until the given sheet state finishes animating the sheet to hidden.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SheetState

private suspend fun hideSheetFromSetup(sheetState: SheetState) {
    sheetState.hide()
}
