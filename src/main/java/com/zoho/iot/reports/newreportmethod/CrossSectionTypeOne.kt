/*
 * Draws a cross-section report as a grouped table: a header row, a nested body of group rows, and
 * an optional summary footer. The entry composable builds a group tree from the table rows, keyed
 * on the left columns, and flattens the column groups into one measure list. It hands both to the
 * recursive Type1LevelBlock, which draws one name cell per node and then either that node's leaf
 * measure rows or the next level down. Non-leaf levels can get a summary row that aggregates every
 * leaf in their subtree. One horizontal scroll moves header, body and footer together, while only
 * the body scrolls vertically.
 */
package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import com.zoho.iot.reports.customColors
import com.zoho.iot.reports.headerBlue

/**
 * Report model for this layout: the ZIotReport fields plus the table state, paging state and
 * header axes that the composable of the same name draws.
 */
data class CrossSectionTypeOne(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,
    val dataState: TableState,
    val pagingDataState: PagingDataState,
    val header: HeaderAxis

):ZIotReport

/**
 * leftColWidth sizes every x-axis header cell and every group name cell, and colWidth sizes every
 * measure cell. The widths must match between header and body for the columns to line up.
 */
@Composable
fun CrossSectionTypeOne(
    table: TableState,
    leftColWidth: Dp = 200.dp,
    colWidth: Dp = 220.dp,
    header: HeaderAxis,
    onUIFinished: () -> Unit,
    onInstanceClick: (recordId: String, apiName: String, name: String) -> Unit = { _, _, _ -> }
) {
    // hScroll sits on the outer Column, so header, body and footer share one horizontal offset;
    // vScroll is applied to the body only, so the header row stays in place while rows scroll.
    val hScroll = rememberScrollState()
    val vScroll = rememberScrollState()

    // Rebuilt only when the rows or leftColumns references change; the tree gets one level per
    // left column.
    val tree = remember(table.rows, table.leftColumns) {
        buildGroupTree(table.rows, table.leftColumns.size, table.leftColumns)
    }
    // Flattened in group-then-column order, the same order the leaf rows use, so summary cells
    // built from cols sit under the matching leaf cells.
    val cols = remember(table.groups) { table.groups.flatMap { it.columns } }
    // True when at least one column allows at least one aggregation, and false for an empty column
    // list; it gates both the intermediate summaries and the footer.
    val hasAnyAllowed = remember(cols) { cols.any { it.aggregation.allowed.isNotEmpty() } }

    // ---------------- HORIZONTAL SCROLL CONTAINER ----------------

    LaunchedEffect(tree) {
        // Keyed on tree, so the callback runs after the first composition and again only when the
        // tree is rebuilt, not on every recomposition.
        onUIFinished()
    }
    Column(modifier = Modifier
        .wrapContentSize()
        .horizontalScroll(hScroll)
    ) {

        /** ---------------- HEADER ---------------- */
        Row(modifier = Modifier.height(50.dp)) {

            // LEFT SIDE HEADERS (GROUP NAMES)
            header.xAxis.forEach {data->
                if (data.type == "time") {
                    // Time axes get the fixed label "Time ↑" instead of their own name.
                    Box(
                        modifier = Modifier
                            .width(leftColWidth)
                            .height(50.dp)
                            .border(
                                width = 0.2.dp,
                                color = MaterialTheme.colorScheme.outline
                            )
                            .background(headerBlue),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Time ↑",
                            color = Color.Black,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier.width(leftColWidth).height(50.dp).border(
                            width = 0.2.dp,   // thin outline
                            color = MaterialTheme.colorScheme.outline
                        ).background(headerBlue),
                        contentAlignment = Alignment.Center
                    ) {
                        // Blank axis names are shown as "--".
                        val name =  data.name.ifBlank { "--" }
                        Text(
                            text = name.toString(),
                            color = Color.Black,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }

            }

            // One colWidth cell per y-axis entry. The body draws one cell per column of
            // table.groups, so the header lines up only when yAxis has the same count and order.
            header.yAxis.forEach { data->
                Box(
                    modifier = Modifier
                        .width(colWidth).fillMaxHeight().height(50.dp)
                        .border(0.2.dp, MaterialTheme.colorScheme.outline)
                        .background(headerBlue),
                    contentAlignment = Alignment.Center
                ) {
                    val name =  data.name.ifBlank { "--" }
                    // The unit is passed as empty, so header cells show no unit; units appear only
                    // in the summary values.
                    MeasureHeader(
                        field = name.toString(),
                        icon = data.icon,
                        aggregation = data.aggregation,
                        unit ="")
                }
            }
        }

        /** ---------------- BODY ---------------- */
        // VERTICAL SCROLL CONTAINER FOR ROWS ONLY
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .weight(1f)
                .verticalScroll(vScroll)
        ) {
            // Starts at level 0 with the root's children, so the root node itself is never drawn.
            Type1LevelBlock(
                nodes = tree.children.values.toList(),
                level = 0,
                table = table,
                leftColWidth = leftColWidth,
                colWidth = colWidth,
                hasAnyAllowed = hasAnyAllowed,
                cols = cols,
                 xAxisTypes = header.xAxis,
                onInstanceClick = onInstanceClick
            )
        }


        /** ---------------- FOOTER ---------------- */
        if (hasAnyAllowed) {
            // The footer works from the flat rows and groups rather than from the tree.
            SummaryFooterType1(
                rows = table.rows,
                leftColumns = table.leftColumns,
                groups = table.groups,
                leftColWidth = leftColWidth,
                colWidth = colWidth
            )
        }
    }
}

/**
 * Draws each node as a row: a name cell, then beside it either the leaf measure rows or a nested
 * block for the children. The nested block sits to the right of the name cell, and
 * IntrinsicSize.Min with fillMaxHeight stretches that name cell to the height of everything drawn
 * beside it. The summary row for a node follows its group row, so it appears below the whole
 * subtree.
 */
@Composable
private fun Type1LevelBlock(
    nodes: List<GroupNode>,
    level: Int,
    table: TableState,
    leftColWidth: Dp,
    colWidth: Dp,
    hasAnyAllowed: Boolean,
    cols: List<ColumnMeta>,
    xAxisTypes: List<XAxisData>,
    onInstanceClick: (recordId: String, apiName: String, name: String) -> Unit,
) {
    // Index of the deepest level; with 3 left columns the levels are 0 to 2 and level 2 holds the
    // leaves. With no left columns this is -1, so level 0 is treated as the leaf level.
    val lastLevel = table.leftColumns.lastIndex

    // Each node produces its group row and, for non-leaf levels, possibly a summary row under it.
    for (node in nodes) {
        /** ---------------- GROUP ROW ---------------- */
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Group Name Cell
            Box(
                modifier = Modifier
                    .width(leftColWidth)
                    .fillMaxHeight()
                    .height(50.dp)
                    .border(
                        width = 0.2.dp,
                        color = MaterialTheme.colorScheme.outline
                    )
                    .background(customColors[level.coerceAtMost(customColors.lastIndex)]),
                contentAlignment = Alignment.Center
            ) {
                // Blank keys show as "--"; recordId and apiName are passed along so a tap on the
                // cell reaches onInstanceClick.
                val data =  node.key.ifBlank { "--" }
                XAxisHeader(
                    name = data.toString(),
                    recordId = node.recordId,
                    apiName = node.apiName,
                    onInstanceClick = onInstanceClick
                )
            }

            // Uses >= rather than ==, so the no-left-column case (lastLevel -1) still draws leaves
            // instead of recursing.
            if (level >= lastLevel) {
                /** ---------------- LEAF SECTION ---------------- */
                // One row of measure cells per leaf
                Column(modifier = Modifier.fillMaxWidth()) {
                    // A leaf node can hold several rows; they stack beside the single name cell,
                    // which stretches to cover them all.
                    node.leaves.forEach { leaf ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Iterates groups, then columns, in the same order as cols. A missing
                            // value becomes CellValue.Empty, so every row has the same number of
                            // cells and the columns stay aligned.
                            table.groups.forEach { g ->
                                g.columns.forEach { c ->
                                    val cv = leaf.values[c.id] ?: CellValue.Empty
                                    // MeasureCell gets the column's metadata along with the value,
                                    // so formatting can follow the column settings.
                                    MeasureCell(
                                        column = c,
                                        cell = cv,
                                        colWidth = colWidth
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                /** ---------------- RECURSIVE RENDER ---------------- */
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Recurses one level deeper; the depth is bounded by the number of left
                    // columns, since levels at or past lastLevel render leaves.
                    Type1LevelBlock(
                        nodes = node.children.values.toList(),
                        level = level + 1,
                        table = table,
                        leftColWidth = leftColWidth,
                        colWidth = colWidth,
                        hasAnyAllowed = hasAnyAllowed,
                        cols = cols,
                        xAxisTypes = xAxisTypes,
                        onInstanceClick = onInstanceClick
                    )
                }
            }
        }

        /** ---------------- INTERMEDIATE SUMMARY ROW ---------------- */
        val shouldShowSummary = shouldShowSummary(node, level, lastLevel)
        // Summaries appear only for non-leaf levels, only when some column aggregates, and only
        // when shouldShowSummary agrees for this node.
        if (hasAnyAllowed && level < lastLevel && shouldShowSummary) {
            // Gathers leaves from the entire subtree, so a level-0 summary aggregates every row
            // beneath it, not just its direct children.
            val subtreeLeaves = collectAllLeaves(node)
            // Matches the node's name-cell colour. Levels past the end of the palette reuse the
            // last colour; with 3 colours, level 5 uses index 2.
            val summaryBg = customColors[level.coerceAtMost(customColors.lastIndex)]

            val summaryTextColor = Color.Black

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .background(summaryBg),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 1. Summary label at the level's column
                Box(
                    modifier = Modifier
                        .width(leftColWidth)
                        .fillMaxHeight()
                        .border(0.2.dp, MaterialTheme.colorScheme.outline)
                        .background(summaryBg),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Summary (${node.key})",
                        color = summaryTextColor,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }

                // 2. Render subsequent empty columns to fill up to the last level
                val remainingCols = lastLevel - level - 1
                // The label cell, these fillers and the leaf-position cell give lastLevel − level
                // + 1 left cells. The row already sits level cells to the right inside its
                // ancestors' nested columns, so its measure cells start where leaf rows do.
                // Example: with 3 left columns (lastLevel 2) at level 0, that is a label, 1 filler
                // and the leaf cell, 3 in all.
                if (remainingCols > 0) {
                    repeat(remainingCols) {
                        Box(
                            modifier = Modifier
                                .width(leftColWidth)
                                .fillMaxHeight()
                                .border(0.2.dp, MaterialTheme.colorScheme.outline)
                                .background(summaryBg),
                            contentAlignment = Alignment.Center
                        ) { }
                    }
                }

                // 3. The leaf column position
                if (lastLevel > level) {
                    // Holds the place of the leaf column, so the summary's measure cells start at
                    // the same x as the leaf rows' cells.
                    Box(
                        modifier = Modifier
                            .width(leftColWidth)
                            .fillMaxHeight()
                            .border(0.2.dp, MaterialTheme.colorScheme.outline)
                            .background(summaryBg),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("--", color = summaryTextColor)
                    }
                }


                // 4. Actual Summary Quantities above Cross-Section boxes
                cols.forEach { c ->
                    Box(
                        modifier = Modifier
                            .width(colWidth)
                            .fillMaxHeight()
                            .border(0.2.dp, MaterialTheme.colorScheme.outline)
                            .background(summaryBg),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Columns with no allowed aggregation still get a full-width cell holding
                        // a placeholder, which keeps the later cells aligned.
                        if (c.aggregation.allowed.isNotEmpty()){
                            // Filtering CANONICAL rather than iterating allowed keeps a fixed
                            // order. It drops any allowed entry that is not in CANONICAL, and it
                            // shows each aggregation at most once even if allowed repeats it.
                            val t = CANONICAL.filter { it in  c.aggregation.allowed  }
                            Column(modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp), horizontalAlignment = Alignment.CenterHorizontally, ){
                                t.forEach { tt->
                                    val v = aggregateNumeric(subtreeLeaves, c.id, tt)
                                    // Builds a line shaped like "name: value unit", with the value
                                    // rounded to the column's decimals; trim removes the trailing
                                    // space when the unit is empty.
                                    val valString = "${tt.name}: ${getValueFormatDataString(fmt(c.decimals, v), "Numeric")} ${c.unit}".trim()
                                    Text(
                                        text =  valString,
                                        color = summaryTextColor,
                                        style = MaterialTheme.typography.labelSmall,
                                        fontWeight = FontWeight.SemiBold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        }
                        else {
                            // Placeholder for columns that allow no aggregation.
                            Text(
                                text = "- -",
                                color = summaryTextColor,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }

                    }
                }
            }
        }
    }
}

/**
 * Depth-first: the node's own leaves come first, then each child's subtree in the children map's
 * iteration order. A node with no leaves and no children yields an empty list.
 */
private fun collectAllLeaves(node: GroupNode): List<ReportRow> {
    val out = mutableListOf<ReportRow>()
    out += node.leaves
    node.children.values.forEach { out += collectAllLeaves(it) }
    return out
}
