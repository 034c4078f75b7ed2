package com.drararex.compose

import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.ui.unit.Density

/**
 * A GridCells implementation that splits the cross axis into one cell of size 1
 * per unit of available size; spacing is ignored.
 */
internal class VariableGridCell : GridCells {

    override fun Density.calculateCrossAxisCellSizes(
        availableSize: Int,
        spacing: Int
    ): List<Int> {
        return List(availableSize) { 1 }
    }
}
