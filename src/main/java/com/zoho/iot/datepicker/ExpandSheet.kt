/*
 * Suspends while the given bottom sheet state animates to fully expanded.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SheetState

private suspend fun expandSheet(sheetState: SheetState) =
    sheetState.expand()
