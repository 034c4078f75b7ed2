/*
 * Suspends while the given sheet state hides the sheet.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.material3.SheetState

internal suspend fun hideSheet(sheetState: SheetState) = sheetState.hide()
