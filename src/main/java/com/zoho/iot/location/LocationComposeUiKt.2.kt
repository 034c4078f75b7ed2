package com.zoho.iot.location

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.zoho.iot.utils.Log

private fun DrawScope.drawTreeLines(
    nodeActiveAtDepth: List<Boolean>,
    level: Int,
    nodeIndex: Int,
    totalSiblings: Int
) {
    val indentSize = 20.dp.toPx()
    val startPadding = 12.dp.toPx()
    val heightFloat = size.height
    val spacingVertical = heightFloat / 2
    nodeActiveAtDepth.forEachIndexed { i, isActive ->
        if (isActive && i != 0) {
            // Columns sit at 12dp plus 20dp per depth, e.g. depth 2 lands at 52dp.
            val lineX = (i * indentSize) + startPadding
            // Only the connector at the node's own depth (i == level) of the final sibling is
            // shortened; ancestor columns keep running full height.
            val isLastSibling = nodeIndex == totalSiblings - 1 && i == level
            // The last sibling's own connector stops at the vertical center
            val lineEndY = if (isLastSibling) spacingVertical else size.height
            Log.d(
                "TreeCard",
                "Level: $level, Depth: $i, isLastSibling: $isLastSibling, lineEndY: $lineEndY"
            )
            drawLine(
                color = Color.LightGray,
                start = Offset(lineX, 0f),
                end = Offset(lineX, lineEndY),
                strokeWidth = 2f
            )
        }
    }
    if (level > 0) {
        // Same column formula as the guide lines, so this stub overlaps any full-height line
        // already drawn at this depth.
        val verticalX = (level * indentSize) + startPadding
        drawLine(
            color = Color.LightGray,
            start = Offset(verticalX, 0f),
            end = Offset(verticalX, size.height / 2),
            strokeWidth = 2f
        )

        // The horizontal branch runs from the node's column to the right edge.
        drawLine(
            color = Color.LightGray,
            start = Offset(verticalX, spacingVertical),
            end = Offset(size.width, spacingVertical),
            strokeWidth = 4f
        )
    }
}
