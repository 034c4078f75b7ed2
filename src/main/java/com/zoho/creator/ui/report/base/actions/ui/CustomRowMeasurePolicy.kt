/*
 * Lays out children in one row, splitting the width left over after the second child between the
 * first and third, 47 to 53, and moving any share one of them doesn't need to the other. Each
 * child is measured once and placed left to right. The row is as wide as the children's summed
 * widths and as tall as the tallest child.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

private object CustomRowMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {

        // Reading [0] and [2] below needs at least three children, or the lookups throw.
        val intrinsicWidths = measurables.map { measurable ->
            measurable.maxIntrinsicWidth(constraints.minHeight)
        }
        // Only the second child's width is subtracted; with maxWidth 1000 and a second child of
        // 100, this leaves 900, split into 423 and 477.
        val variablePart = (constraints.maxWidth - intrinsicWidths.mapIndexed { index, width ->
            if (index != 1) 0 else width
        }.sum()).toFloat()
        var contentWidthOfColumn0 = (variablePart * 0.47f).toInt()
        var contentWidthOfColumn3 = (variablePart * 0.53f).toInt()
        // If the first child needs only 300 of its 423, the third child gets 477 + 123 = 600. The
        // second branch runs only when the first child fills its share.
        if (intrinsicWidths[0] < contentWidthOfColumn0) {
            contentWidthOfColumn3 += contentWidthOfColumn0 - intrinsicWidths[0]
        } else if (intrinsicWidths[2] < contentWidthOfColumn3) {
            contentWidthOfColumn0 += contentWidthOfColumn3 - intrinsicWidths[2]
        }

        // Keeps each cap at or above minWidth, because Constraints rejects a maxWidth below
        // minWidth in the copies below.
        if(contentWidthOfColumn0 < constraints.minWidth) contentWidthOfColumn0 = constraints.minWidth
        if(contentWidthOfColumn3 < constraints.minWidth) contentWidthOfColumn3 = constraints.minWidth

        val placeables = measurables.mapIndexed { index, measurable ->
            if(index == 0){
                measurable.measure(
                    constraints.copy(
                        maxWidth = contentWidthOfColumn0
                    )
                )
            }else if(index == 2){
                measurable.measure(
                    constraints.copy(
                        maxWidth = contentWidthOfColumn3
                    )
                )
            }else{
                measurable.measure(constraints)
            }
        }
        val width = placeables.sumOf { it.width }
        val height = placeables.maxOfOrNull { it.height } ?: constraints.minHeight
        return layout(width, height) {
            var xPosition = 0
            placeables.forEach { placeable ->
                // Center each child vertically within the row
                val y = (height - placeable.height) / 2
                placeable.placeRelative(xPosition, y)
                xPosition += placeable.width
            }
        }
    }
}
