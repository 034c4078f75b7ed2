/*
 * Scrolls a legend's lazy grid by only the vertical part of a drag offset, ignoring any horizontal
 * movement.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.geometry.Offset

suspend fun scrollLegendGrid(gridState: LazyGridState, dragAmount: Offset) {
    gridState.scrollBy(dragAmount.y)
}
