/*
 * Maps chart axes to data columns. columns holds each column's settings, xColumnIndex picks the x
 * column, and yColumnIndex lists column positions for each y axis, starting with axis 0 reading
 * column 1. getYColumn resolves a position through getYColumnIndex and yields null when no valid
 * index is found.
 */
package com.drararex.core.configs

class MetaInfo {
    val columns: MutableList<ColumnInfo> = mutableListOf()
    var xColumnIndex = 0
    //Column indices used for each y axis
    val yColumnIndex: MutableList<MutableList<Int>> = mutableListOf(mutableListOf(1))

    fun getYColumn(axisIndex: Int, columnIndex: Int): ColumnInfo? {
        return getYColumnIndex(axisIndex, columnIndex)?.let {
            columns[it]
        }
    }

    /**
     * Example: with yColumnIndex [[1, 2]] and three columns, (0, 1) gives 2, (0, 5) falls back to
     * 1, and (1, 0) gives null.
     */
    fun getYColumnIndex(axisIndex: Int, columnIndex: Int): Int? {
        if (axisIndex < yColumnIndex.size) {
            if (columnIndex < yColumnIndex[axisIndex].size) {
                val newColIndex = yColumnIndex[axisIndex][columnIndex]
                // A stored index past the end of columns yields null rather than the fallback.
                if (newColIndex < columns.size) {
                    return newColIndex
                }
            } else {
                //Fall back to the first column of the axis
                if (yColumnIndex[axisIndex].isNotEmpty()) {
                    val newColIndex = yColumnIndex[axisIndex][0]
                    if (newColIndex < columns.size) {
                        return newColIndex
                    }
                }
            }
        }

        return null
    }

    /**
     * Defines data structure which has to be shown as tooltip
     */
    var tooltipData: TooltipData = TooltipData(
        arrayListOf(
            TooltipLabelData.KeyValueLabel(TooltipValueType.Column(0), ": ", TooltipValueType.Value(0)),
            TooltipLabelData.KeyValueLabel(TooltipValueType.Column(1), ": ", TooltipValueType.Value(1))
        )
    )
}
