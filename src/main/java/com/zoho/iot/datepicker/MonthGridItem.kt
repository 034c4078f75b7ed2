/*
 * Draws one month cell of a lazy grid. It reads the month at the given index, tints the cell when
 * that month matches currentYearMonth, and on tap reports a YearMonth built from that month. The
 * items list and the callback are fixed at construction, and the grid calls invoke once per cell
 * with its item scope and index.
 */
package com.zoho.iot.datepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.time.Month
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

private class MonthGridItem(
    private val items: List<Month>,
    private val currentYearMonth: YearMonth,
    private val onMonthSelected: (YearMonth) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Index must lie within items, or the lookup throws.
        val month = items[index]
        // Only month numbers are compared, so a currentYearMonth of 2024-03 highlights the MARCH
        // cell.
        val isSelected = month.value == currentYearMonth.monthValue

        val backgroundColor = if (isSelected) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
        } else Color.Transparent

        // Padding before clip leaves an 8dp gap outside the rounded tinted area, and the later
        // vertical padding falls inside the clickable area.
        Box(
            modifier = Modifier
                .padding(8.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(backgroundColor)
                .clickable {
                    // The year always comes from currentYearMonth, so tapping a cell never changes
                    // the year.
                    onMonthSelected(
                        YearMonth.of(
                            currentYearMonth.year,
                            month
                        )
                    )
                }
                .padding(vertical = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = month.getDisplayName(
                    TextStyle.SHORT,
                    Locale.getDefault()
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    }
}
