package com.zoho.iot.dashboard_mvi

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable

// Renders nothing for now; the sheet content is not in use.
@Composable
fun MapDetailSheet(sheetState: SheetState, aWidget:ZIotMapWidget) {
}
