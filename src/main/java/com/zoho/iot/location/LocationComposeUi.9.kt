package com.zoho.iot.location

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun TreeCardUi(
    node: LocationNode,
    selectedCurrentId: String?,
    onEvent: (LocationContract.Event) -> Unit,
    depth: Int,
    totalSiblings: Int = 1,
    siblingIndex: Int = 0,
    ancestorsHaveSiblings: List<Boolean> = emptyList()
) {
    Column {
        Box(modifier = Modifier.fillMaxWidth()) {
            Canvas(modifier = Modifier.matchParentSize()) {
                drawTreeLines(ancestorsHaveSiblings, depth, siblingIndex, totalSiblings, this)
            }
        }
        // Hiding a node collapses only its children; the node's own row and lines stay drawn.
        AnimatedVisibility(visible = !node.isHidden) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A node with null locations is treated as a leaf.
                val nodes = node.locations ?: emptyList()
                nodes.forEachIndexed { index, subNode ->
                    TreeCardUi(
                        node = subNode,
                        selectedCurrentId = selectedCurrentId,
                        onEvent = onEvent,
                        depth = depth + 1,
                        totalSiblings = nodes.size,
                        siblingIndex = index,
                        ancestorsHaveSiblings = ancestorsHaveSiblings
                    )
                }
            }
        }
    }
}

// Draws the vertical connector lines of the ancestor levels and the elbow leading to this node.
private fun DrawScope.drawTreeLines(
    ancestorsHaveSiblings: List<Boolean>,
    depth: Int,
    siblingIndex: Int,
    totalSiblings: Int,
    drawContext: DrawScope
) {
    val lineColor = Color.LightGray
    val strokeWidthPx = 2f
    val indent = 20.dp.toPx()
    val startX = 12.dp.toPx()
    drawContext.apply {
        // Lines are scaled to the measured row, so the midpoint follows whatever height the box
        // gets.
        val rowHeight = size.height
        val midY = rowHeight / 2
        ancestorsHaveSiblings.forEachIndexed { i, hasMore ->
            if (hasMore && i != 0) { 
                // Ancestor column i sits at startX + i * indent; at i = 2 that is 12dp + 40dp =
                // 52dp from the left edge.
                val x = startX + (i * indent) 
                
                val isLastSibling = siblingIndex == totalSiblings - 1
                
                drawLine(
                    color = lineColor,
                    start = Offset(x, 0f),
                    end = Offset(x, if (isLastSibling && i == depth) midY else rowHeight),
                    strokeWidth = strokeWidthPx
                )
            }
        }
        // The root level gets no elbow; only nested nodes are joined to a parent line.
        if (depth > 0) {
            val x = startX + (depth * indent)
            
            drawLine(
                color = lineColor,
                start = Offset(x, 0f),
                end = Offset(x, midY),
                strokeWidth = strokeWidthPx
            )
            
            // The elbow runs from this node's column to the right edge of the row, twice as thick
            // as the vertical lines.
            drawLine(
                color = lineColor,
                start = Offset(x, midY),
                end = Offset(size.width, midY),
                strokeWidth = 4f
            )
        }
    }
}
@Composable
fun DarkModeBorder(shape: Shape = RoundedCornerShape(12.dp)) = if (isSystemInDarkTheme()) {
    Modifier
        .border(0.5.dp, MaterialTheme.colorScheme.outline, shape)
} else {
    Modifier
        .border(0.5.dp, MaterialTheme.colorScheme.outline, shape)
}
fun highlightSearchText(fullText: String, query: String, highlightColor: Color): AnnotatedString {
    // An empty query would match at index 0, so it returns the plain text instead.
    if (query.isEmpty()) return AnnotatedString(fullText)
    // Only the first match is highlighted, and the match ignores case while the original letters
    // of fullText are kept.
    val startIndex = fullText.indexOf(query, ignoreCase = true)
    if (startIndex == -1) return AnnotatedString(fullText)

    return buildAnnotatedString {
        append(fullText.substring(0, startIndex))
        withStyle(SpanStyle(color = highlightColor, fontWeight = FontWeight.Bold)) {
            // The match length equals query.length, so the highlighted span covers exactly the
            // matched characters.
            append(fullText.substring(startIndex, startIndex + query.length))
        }
        append(fullText.substring(startIndex + query.length))
    }
}
