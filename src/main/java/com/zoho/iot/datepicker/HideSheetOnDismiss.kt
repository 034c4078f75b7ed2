/*
 * Suspends while the given bottom sheet state animates the sheet to hidden.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SheetState

private suspend fun hideSheetOnDismiss(sheetState: SheetState) =
    sheetState.hide()
