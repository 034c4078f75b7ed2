/*
 * Draws one month row as clickable text tied to a shared selectedMonth state. A click stores the
 * row's index in that state. Because the state is read during composition, the highlight then
 * moves: the matching row gets the primary color and every other row gets onSurface.
 */
package com.zoho.iot.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/* Content for each month in the LazyColumn. */
class MonthYearPickerItemContent(
    private val items: List<String>,
    private val selectedMonth: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException, so callers must
        // pass only indices from the same list.
        val item = items[index]
        val modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable {
                selectedMonth.value = index
            }
        val color = if (index == selectedMonth.value) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        Text(text = item, modifier = modifier, color = color)
    }
}
