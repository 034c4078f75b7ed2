/*
 * Suspends while the given sheet state shows the sheet.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.material3.SheetState

suspend fun showSheet(sheetState: SheetState) {
    sheetState.show()
}
