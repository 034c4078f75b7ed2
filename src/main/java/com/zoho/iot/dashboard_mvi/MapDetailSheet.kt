package com.zoho.iot.dashboard_mvi

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable

// Renders nothing for now; the sheet content is not in use.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapDetailSheet(sheetState: SheetState, aWidget:ZIotMapWidget) {
}
