/*
 * Shows a bottom sheet for choosing a month and year; MonthYearScreen updates the held selection
 * through callbacks, and onDone receives it only on confirm.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.util.Calendar

@Composable
fun MonthYearPicker(
    month: Int = Calendar.getInstance()[Calendar.MONTH],
    year: Int = Calendar.getInstance()[Calendar.YEAR],
    onDone: (Int, Int) -> Unit,
    onCancel: () -> Unit
) {
    // Seeded once, so later changes to the month or year arguments are ignored.
    var selectedMonth by remember { mutableStateOf(month) }
    var selectedYear by remember { mutableStateOf(year) }
    // Rebuilt only when onDone changes; it reads both states when invoked, so it passes the latest
    // picks.
    val onDoneState = remember(onDone) {
        {
            onDone(selectedMonth, selectedYear)
        }
    }
    BottomSheetBaseUI(title = "Month & Year", onDone = onDoneState, onCancel = onCancel) {
        MonthYearScreen(
            initialMonth = selectedMonth,
            intialYear = selectedYear,
            onMonthChange = { selectedMonth = it },
            onYearChange = { selectedYear = it })
    }
}
