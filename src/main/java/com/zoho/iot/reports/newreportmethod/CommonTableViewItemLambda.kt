/*
 * Renders one lazy-list row by looking up the FlatNodeItem at the given index and drawing it with
 * FlatNodeRow, passing the shared table state, column widths and click callback, always with the
 * unswapped layout.
 */
package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class CommonTableViewItemLambda(
    private val items: List<FlatNodeItem>,
    private val table: TableState,
    private val leftColWidth: Dp,
    private val colWidth: Dp,
    private val onInstanceClick: ((String, String, String) -> Unit)?,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this lookup throws.
        val item = items[index]
        FlatNodeRow(
            item = item,
            table = table,
            leftColWidth = leftColWidth,
            colWidth = colWidth,
            onInstanceClick = onInstanceClick,
            isSwappedLayout = false,
        )
    }
}
