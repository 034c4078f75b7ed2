/*
 * Draws one row of a group-by option list inside a lazy list, showing a radio icon and the label
 * of the GroupByMeta at the given index. Tapping the row first calls expandActions(false), then
 * passes that GroupByMeta to changeMeasureGroup. The icon shows as selected when the row's label
 * equals the label of selectedDpGroupBy's current group-by.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.dataExplorer.data.local.GroupByMeta
import com.zoho.iot.tooltip.noRippleClickable

class GroupByItem(
    private val items: List<GroupByMeta>,
    private val expandActions: (Any?) -> Unit,
    private val changeMeasureGroup: (Any?) -> Unit,
    private val selectedDpGroupBy: SelectableMeasure
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val groupBy = items[index]
        // Keyed on both callbacks and the item, so a recycled row never sends a previously shown
        // GroupByMeta or calls an outdated callback.
        val onClick = remember(expandActions, changeMeasureGroup, groupBy) {
            {
                expandActions(false)
                changeMeasureGroup(groupBy)
            }
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 10.dp)
                .noRippleClickable(onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Color.Unspecified leaves the drawable's own colours untinted.
            Icon(
                painter =
                painterResource(
                    id = if (groupBy.label != selectedDpGroupBy.selectedGroupBy.label) {
                        R.drawable.unselected_radio
                    } else {
                        R.drawable.selcted_radio
                    }
                ),
                contentDescription = "",
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(4.dp))

            Text(
                text = groupBy.label,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
