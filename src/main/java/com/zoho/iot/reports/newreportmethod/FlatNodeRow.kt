/*
 * Draws one row of a report table from a FlatNodeItem against the TableState's groups and columns;
 * PlainTable in IotAnalytics is one caller. The left cell shows the item's label through
 * XAxisHeader. Every measure value goes through MeasureCell and is looked up in each leaf's values
 * by column id. The widths come from the caller, so the row lines up with the header drawn with
 * the same widths.
 */
package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.reports.customColors

/**
 * One row of the flattened report table: the group label in a left cell coloured by its level and,
 * for a leaf, the measure cells of each of its rows in group and column order. In the swapped
 * layout a leaf row's cells are stacked, one measure under the other.
 */
@Composable
fun FlatNodeRow(
    item: FlatNodeItem,
    table: TableState,
    leftColWidth: Dp,
    colWidth: Dp,
    onInstanceClick: ((String, String, String) -> Unit)?,
    isSwappedLayout: Boolean,
) {
    // IntrinsicSize.Min makes the row as tall as its tallest child, so the left cell's
    // fillMaxHeight can stretch to match several leaves or stacked cells.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The level picks the background from customColors, clamped to that list's index range.
        // For example, with four colours level 7 uses index 3 and a negative level uses index 0.
        Box(
            modifier = Modifier
                .width(leftColWidth)
                .fillMaxHeight()
                .height(50.dp)
                .border(0.2.dp, MaterialTheme.colorScheme.outline)
                .background(customColors[item.level.coerceIn(0, customColors.lastIndex)]),
            contentAlignment = Alignment.Center
        ) {
            XAxisHeader(
                name = item.nodeKey.ifBlank { "--" },
                recordId = item.recordId,
                apiName = item.apiName,
                onInstanceClick = onInstanceClick
            )
        }
        // A row that is not a leaf shows only its left label cell, with no measure cells.
        if (item.isLeaf) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Each leaf draws its own line of cells. A column id missing from the leaf's
                // values gives CellValue.Empty, which MeasureCell shows as "--".
                item.leaves.forEach { leaf ->
                    val cells: @Composable () -> Unit = {
                        table.groups.forEach { g ->
                            g.columns.forEach { c ->
                                MeasureCell(
                                    column = c,
                                    cell = leaf.values[c.id] ?: CellValue.Empty,
                                    colWidth = colWidth
                                )
                            }
                        }
                    }
                    // Swapping changes only the container; the cell order stays group by group and
                    // column by column.
                    if (isSwappedLayout) Column { cells() } else Row { cells() }
                }
            }
        }
    }
}
