/*
 * Draws one field as a full-width clickable row with a checkbox and label. Row click and checkbox
 * both call onSetFieldValue with label and id; the row sends the inverse of isChecked, the
 * checkbox the new state.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class FilterFieldListItem(
    private val items: List<FieldList>,
    private val onSetFieldValue: (String, String, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
         // Indexing throws when index is outside items.
         val dataValue = items[index]
        // Keyed on callback and item so the handler is rebuilt when either changes, not on every
        // recomposition.
        val onClick = remember(onSetFieldValue,dataValue) {
            FilterFieldClick(onSetFieldValue, dataValue)
        }
        val modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = onClick
            )
            .padding(2.dp)
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box shows only the item's isChecked, so it flips once the caller supplies an
            // updated item.
            val isChecked = dataValue.isChecked
            val onCheckedChange = remember(onSetFieldValue, dataValue) {
                FilterFieldCheckedChange(onSetFieldValue, dataValue)
            }
            Checkbox(
                checked = isChecked,
                onCheckedChange = onCheckedChange
            )
            Spacer(Modifier.width(8.dp))
            Text(dataValue.label)
        }
    }
}
