/*
 * Draws a cross-section report as one horizontally scrolling table: a header row of x-axis labels,
 * a Metric column and one column per category, then a vertically scrolled body and an optional
 * summary footer. The rows of the TableState are first grouped into a tree by their left-column
 * values. LevelBlock walks that tree recursively, drawing a colored key cell for each group and
 * nesting the next level beside it. At the last level it draws the measure names and, for each
 * category, the rows of the node whose key matches through LeafBlock. Summary rows and the Summary
 * column appear only when some column allows an aggregation; their values come from
 * aggregateNumeric, formatted with fmt and getValueFormatDataString.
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
import androidx.compose.foundation.ScrollState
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
 * Report model that holds a TableState, paging state, a HeaderAxis and a category list, the same
 * kinds of inputs CrossSectionTypeThreeUi takes, along with the ZIotReport name, type and
 * aggregation flag.
 */
data class CrossSectionTypeThree(
    override val name:String,
    override val reportType:String,
    override val isAggregation:Boolean,
    val dataState:TableState,
    val pagingDataState:PagingDataState,
    val header:HeaderAxis,
    val categoryList:List<String>
):ZIotReport

//Leaf/AllCol/Measure
@Composable
fun CrossSectionTypeThreeUi(
    table: TableState,
    leftColWidth: Dp = 200.dp,
    colWidth: Dp = 220.dp,
    header: HeaderAxis,
    categories: List<String>,
    onUIFinished: () -> Unit,
    onInstanceClick: (recordId: String, apiName: String, name: String) -> Unit = { _, _, _ -> }
) {

    // scrollState is applied to the outer Column, so header, body and footer move sideways
    // together. verticalScrollState is applied only to the body Column, so the header row stays in
    // place while rows scroll.
    val scrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()

    // The tree is rebuilt only when the rows or leftColumns change, not on every recomposition.
    // buildGroupTree gets the left-column count as its depth, and the root's children become level
    // 0 of LevelBlock.
    val rootNode = remember(table.rows, table.leftColumns) {
        buildGroupTree(table.rows, table.leftColumns.size, table.leftColumns)
    }

    // Keyed on the remembered tree, so onUIFinished runs after the first composition and again
    // only when a new tree is built.
    LaunchedEffect(rootNode) { onUIFinished() }

    // Horizontal scroll wraps header + body
    Column(
        modifier = Modifier
            .wrapContentSize()
            .horizontalScroll(scrollState)
    ) {

        // Check if we have any allowed aggregations across all columns
        val allColumns = table.groups.flatMap { it.columns }
        // hasAllowed gates both the Summary header box and the footer. It is true as soon as a
        // single column in any group has a non-empty allowed list.
        val hasAllowed = allColumns.any { it.aggregation.allowed.isNotEmpty() }

        // ================= FIXED HEADER ROW =================
        Row(Modifier.height(50.dp)) {
            // The last x-axis entry gets no header box here; the Metric box takes its place, above
            // the column where the body's last level lists measure names. Example: three x-axis
            // entries [A, B, C] give boxes for A and B, then Metric.
            header.xAxis.dropLast(1).forEach { data ->
                if (data.type == "time") {
                    // A time-typed axis gets a fixed label with an arrow instead of its own name.
                    Box(
                        modifier = Modifier.width(leftColWidth).height(50.dp)
                            .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant).background(headerBlue),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Time \u2191", color = Color.Black,
                            style = MaterialTheme.typography.titleSmall)
                    }
                }
                else{
                    Box(
                        modifier = Modifier.width(leftColWidth).height(50.dp)
                            .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant).background(headerBlue),
                        contentAlignment = Alignment.Center
                    ) {
                        // Blank names show as "--", so no header box is left empty.
                        Text(data.name.ifBlank { "--" }, color = Color.Black,
                            style = MaterialTheme.typography.titleSmall)
                    }
                }
            }
            Box(
                modifier = Modifier.width(leftColWidth).height(50.dp)
                    .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant).background(headerBlue),
                contentAlignment = Alignment.Center
            ) {
                Text("Metric", color = Color.Black,
                    style = MaterialTheme.typography.titleSmall)
            }
            // One colWidth box per category, in the order of the categories list, which the last
            // level also uses for its columns.
            categories.forEach {
                Box(
                    modifier = Modifier.width(colWidth).height(50.dp)
                        .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant).background(headerBlue),
                    contentAlignment = Alignment.Center
                ) {
                    Text(it.ifBlank { "--" }, color = Color.Black,
                        style = MaterialTheme.typography.titleSmall)
                }
            }
            // This box heads the totals column that the last level draws when some column has
            // allowed aggregations.
            if(hasAllowed){
                Box(
                    modifier = Modifier.width(colWidth).height(50.dp).background(Color(0xFF425263)),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Summary", color = Color(0xFFF1F6FA), fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall)
                }
            }
        }

        // weight(1f) gives the body the height left over after the header row and footer are
        // measured, so only this part scrolls vertically while the header stays above it and the
        // footer below.
        Column(modifier = Modifier.wrapContentWidth().weight(1f).verticalScroll(verticalScrollState)) {
            // Level 0 starts from the root's direct children in the map's iteration order.
            // xAxisSize, the y-axis list and the categories pass unchanged to every deeper level.
            LevelBlock(
                nodes = rootNode.children.values.toList(),
                level = 0,
                table = table,
                scroll = scrollState,
                leftColWidth = leftColWidth,
                colWidth = colWidth,
                xAxisSize = header.xAxis.size,
                measureList = header.yAxis,
                categories = categories,
                onInstanceClick = onInstanceClick
            )
        }
        // ================= FOOTER =================
        if (hasAllowed) {
            // The footer receives the flat row list and the group metadata rather than the tree.
            SummaryFooterCrossSection(
                rows = table.rows,
                leftColumns = table.leftColumns,
                groups = table.groups,
                categories = categories,
                leftColWidth = leftColWidth,
                colWidth = colWidth
            )
        }
    }
}

/**
 * Draws one level of the group tree and recurses. Above the last level, each node becomes a Row
 * with an optional colored key cell, then either a nested LevelBlock for its children or a
 * LeafBlock of its own rows, followed by the node's summary rows. At the last level it draws a
 * single Row: the stacked measure names, one column per category, and an optional totals column.
 */
@Composable
private fun LevelBlock(
    nodes: List<GroupNode>,
    level: Int,
    table: TableState,
    scroll: ScrollState,
    leftColWidth: Dp,
    colWidth: Dp,
    xAxisSize: Int,
    measureList: List<YAxisData>,
    categories: List<String>,
    onInstanceClick: (recordId: String, apiName: String, name: String) -> Unit
) {
    // lastLevel is the index of the deepest left column. With no left columns it is -1, so level 0
    // takes the non-last branch and ends in LeafBlock.
    val lastLevel = table.leftColumns.lastIndex

    // Check if we have any allowed aggregations
    val allColumns = table.groups.flatMap { it.columns }
    val hasAllowed = allColumns.any { it.aggregation.allowed.isNotEmpty() }
    // allowedCols keeps group and column order. Its first entry decides which summary row carries
    // the node label.
    val allowedCols = allColumns.filter { it.aggregation.allowed.isNotEmpty() }

    // The left key cell is skipped when the last level is the second-to-last x-axis entry
    val requireLastXColumnSum = lastLevel != (xAxisSize - 2)

    // ================= INTERMEDIATE LEFT COLUMN(S) =================
    if (level != lastLevel) {
        // Each node gets its own Row sized to the intrinsic minimum height of its contents. The
        // key cell fills that height, so it stretches down beside every row its nested children
        // draw.
        nodes.forEach { node ->

            Row(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // ================= LEFT CELL =================
                if(requireLastXColumnSum) {
                    // The background is chosen by depth, and levels beyond the palette reuse its
                    // last color. Example: with three colors, level 5 is clamped to index 2.
                    Box(
                        modifier = Modifier.width(leftColWidth).fillMaxHeight().height(50.dp)
                            .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant)
                            .background(customColors[level.coerceAtMost(customColors.lastIndex)]),
                        contentAlignment = Alignment.Center
                    ) {
                        // recordId and apiName of the node go to XAxisHeader so a tap can name the
                        // instance; the lambda only forwards them to onInstanceClick.
                        XAxisHeader(node.key.ifBlank { "--" }, recordId = node.recordId, apiName = node.apiName, onInstanceClick = { recordId, apiName, label -> onInstanceClick(recordId, apiName, label) })
                    }
                }

                // ================= RIGHT SIDE =================

                // recurse deeper
                if (level < lastLevel) {
                    // Children are drawn one level deeper in a Column to the right of the key
                    // cell, so their own Rows stack under one another.
                    Column(modifier = Modifier.fillMaxWidth()) {

                        LevelBlock(
                            nodes = node.children.values.toList(),
                            level = level + 1,
                            table = table,
                            scroll = scroll,
                            leftColWidth = leftColWidth,
                            colWidth = colWidth,
                            xAxisSize = xAxisSize,
                            measureList = measureList,
                            categories = categories,
                            onInstanceClick = onInstanceClick
                        )
                    }
                }
                // render leaf data
                else {
                    // Reached only when level is greater than lastLevel, which happens only when
                    // leftColumns is empty. The node's own leaves are then drawn directly.
                    LeafBlock(
                        rows = node.leaves,
                        table = table,
                        scroll = scroll,
                        colWidth = colWidth,
                        leftColWidth = leftColWidth,
                        measureList = measureList
                    )
                }
            }
            // The summary block below needs all three of these: some allowed aggregation, a node
            // above the last level, and a true result from shouldShowSummary.
            val shouldShowSummary = shouldShowSummary(node, level, lastLevel)
            if (hasAllowed && level < lastLevel && shouldShowSummary) {
                    // Gathers the rows of the node and of every descendant, so each summary value
                    // covers the whole subtree.
                    val allLeaves = collectType3AllLeaves(node)
                    val summaryBg = customColors[level.coerceAtMost(customColors.lastIndex)]
                    // prefilledCount is the number of left boxes that stand in for this x-axis
                    // level and the deeper ones. Example: xAxisSize 5 at level 1 gives 5 - 1 - 1 =
                    // 3, so gapBefore is 2, giving one label box and two gap boxes. When key cells
                    // are skipped, both are 0 and no left boxes are drawn.
                    val prefilledCount = (if (requireLastXColumnSum) (xAxisSize - 1 - level) else 0)
                    val gapBefore = (prefilledCount - 1).coerceAtLeast(0) // one of prefilled is the "Summary" box

                    // Draws one summary row per allowed column and per aggregation type. Example:
                    // two allowed columns, one allowing two types found in CANONICAL and one
                    // allowing one, give three rows under the node.
                    allowedCols.forEach { meta ->
                        val aggTypes = CANONICAL.filter { it in meta.aggregation.allowed }
                        // A column whose allowed types are all outside CANONICAL draws no rows.
                        if (aggTypes.isEmpty()) return@forEach

                        aggTypes.forEach { type ->
                            Row(
                                modifier = Modifier.fillMaxWidth().height(50.dp)
                                    .background(summaryBg),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Left side → Summary spanning (prefilledCount) columns
                                if (requireLastXColumnSum) {
                                    Box(
                                        modifier = Modifier.width(leftColWidth).height(50.dp)
                                            .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant)
                                            .background(summaryBg),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Only the very first row of the block, meaning the first
                                        // allowed column with its first type, gets the label, so
                                        // the node key appears once however many rows follow.
                                        if (meta == allowedCols.first() && type == aggTypes.first()) {
                                            Text(
                                                "Summary (${node.key})",
                                                color = Color.Black,
                                                fontWeight = FontWeight.SemiBold,
                                                style = MaterialTheme.typography.labelLarge,
                                                maxLines = 1,
                                                softWrap = false,
                                                overflow = TextOverflow.Ellipsis,
                                                modifier = Modifier.padding(horizontal = 4.dp)
                                            )
                                        }
                                    }

                                    // Filler boxes keep the summary row's left side as wide as the
                                    // key cells of the levels it spans. With gapBefore 0, none are
                                    // drawn.
                                    repeat(gapBefore) { i ->
                                        Box(
                                            modifier = Modifier.width(leftColWidth).height(50.dp)
                                                .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant)
                                                .background(summaryBg),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Only the last filler box shows "--"; the others stay
                                            // blank.
                                            val isLastGap = (i == gapBefore - 1)
                                            if(isLastGap){
                                                Text(
                                                    text = "--", color = Color.Black,
                                                )
                                                }
                                            }
                                    }
                                }

                                // This box takes the place of the measure-name column and names
                                // the column the row aggregates.
                                Box(
                                    modifier = Modifier.width(leftColWidth).height(50.dp)
                                        .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant)
                                        .background(summaryBg),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = meta.name,
                                        color = Color.Black,
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelLarge,
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    )
                                }


                                // Draws one box per category, in the same order as the header.
                                categories.forEach { q ->
                                    val rowsForQ = allLeaves.filter { row -> row.leftValues.lastOrNull()?.name == q }
                                    val value = aggregateNumeric(rowsForQ, meta.id, type)
                                    val formatted =
                                        getValueFormatDataString(
                                            fmt(meta.decimals, value),
                                            "Numeric"
                                        )
                                    // Joins the type name, the formatted value and the unit with
                                    // spaces. trim drops the trailing space when the unit is
                                    // empty.
                                    val summary = "${type.name}: $formatted ${meta.unit}".trim()

                                    Box(
                                        Modifier.width(colWidth).height(50.dp)
                                            .border(0.2.dp, MaterialTheme.colorScheme.outlineVariant).background(summaryBg),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = summary,
                                            color = Color.Black,
                                            fontWeight = FontWeight.SemiBold,
                                            style = MaterialTheme.typography.labelLarge,
                                            maxLines = 1,
                                            softWrap = false,
                                            overflow = TextOverflow.Ellipsis,
                                            modifier = Modifier.padding(horizontal = 4.dp)
                                        )
                                    }
                                }

                                // The total covers every leaf under the node, including rows whose
                                // last left value matches no category, so it is not built from the
                                // category boxes.
                                val totalValue = aggregateNumeric(allLeaves, meta.id, type)
                                val totalFormatted =
                                    getValueFormatDataString(
                                        fmt(meta.decimals, totalValue),
                                        "Numeric"
                                    )
                                val totalText = "${type.name}: $totalFormatted ${meta.unit}".trim()

                                // This box sits in the header's Summary column and uses the same
                                // background and text colors as that header box.
                                Box(
                                    Modifier.width(colWidth).height(50.dp)
                                        .border(0.2.dp, MaterialTheme.colorScheme.outlineVariant).background(Color(0xFF425263)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = totalText,
                                        color = Color(0xFFF1F6FA),
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelLarge,
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    )
                                }
                            }
                        }
                    }
            }
        }
    }

    // ================= LAST LEVEL =================
    else {
            // Height is the intrinsic minimum, so the measure-name column and the category columns
            // share one height.
            Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Measure names are stacked in a single leftColWidth column, one 50.dp box
                    // each.
                    measureList.forEach { data ->
                        Box(
                            modifier = Modifier.width(leftColWidth).height(50.dp)
                                .border(0.2.dp, color = MaterialTheme.colorScheme.outlineVariant).background(Color(0xFFE6F5F1)),
                            contentAlignment = Alignment.Center
                        ) {
                            MeasureHeader(data.name, data.icon, "", "", false)

                        }
                    }
                }
                // Columns follow the categories list, not the node order. A node whose key is not
                // in categories is not drawn in any category column.
                categories.forEach { q ->
                    val node = nodes.find { it.key == q }
                    // A category with no node, or with a node that has no leaves, falls to the
                    // "--" column.
                    if (node != null && node.leaves.isNotEmpty()) {
                        LeafBlock(
                            rows = node.leaves,
                            table = table,
                            scroll = scroll,
                            colWidth = colWidth,
                            leftColWidth = leftColWidth,
                            measureList = measureList
                        )
                    } else {
                        // Empty cells for missing data
                        Column {
                            // Draws one "--" box per column across all groups, the same number of
                            // cells LeafBlock gives for a single row.
                            allColumns.forEach { _ ->
                                Box(
                                    Modifier.width(colWidth).height(50.dp)
                                        .border(0.2.dp, MaterialTheme.colorScheme.outlineVariant),
                                    contentAlignment = Alignment.Center
                                ) { Text("--", style = MaterialTheme.typography.titleSmall) }
                            }
                        }
                    }
                }
                // The totals column has one box per column so it lines up with the cells. Columns
                // without allowed types get an empty box.
                if (hasAllowed) {
                    // Combines only the leaves held directly by this level's nodes, including
                    // nodes whose key is not among the categories.
                    val allLeaves = nodes.flatMap { node -> node.leaves }
                    Column {
                        allColumns.forEach { meta ->
                            Box(
                                Modifier.width(colWidth).height(50.dp)
                                    .background(Color(0xFF425263))
                                    .border(0.2.dp, Color(0xFF708090)),
                                contentAlignment = Alignment.Center
                            ) {
                                if (meta.aggregation.allowed.isNotEmpty()) {
                                    // Uses the first type in CANONICAL order that the column
                                    // allows. Unlike the summary rows above, only one type is
                                    // shown per column.
                                    val aggType =
                                        CANONICAL.filter { it in meta.aggregation.allowed }
                                            .first()
                                    val value =
                                        aggregateNumeric(allLeaves, meta.id, aggType)
                                    val formatted =
                                        getValueFormatDataString(
                                            fmt(meta.decimals, value),
                                            "Numeric"
                                        )
                                    val summary = "${aggType.name}: $formatted ${meta.unit}"
                                        .trim()

                                    Text(
                                        text = summary,
                                        color = Color(0xFFF1F6FA),
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelLarge,
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
    }
}

/**
 * Collects rows depth-first: the node's own leaves come first, then each child's subtree in the
 * children map's iteration order. Recursion depth equals the tree depth.
 */
private fun collectType3AllLeaves(node: GroupNode): List<ReportRow> {
    val out = mutableListOf<ReportRow>()
    out.addAll(node.leaves)
    node.children.values.forEach { child -> out.addAll(collectType3AllLeaves(child)) }
    return out
}

// Leaf Table
@Composable
private fun LeafBlock(
    rows: List<ReportRow>,
    table: TableState,
    scroll: ScrollState,
    colWidth: Dp,
    leftColWidth: Dp,
    measureList: List<YAxisData>,
) {
    // Each row becomes its own vertical strip with one cell per column across all groups, and the
    // strips sit side by side. A node with two rows therefore takes two colWidth widths.
    Column(modifier = Modifier.fillMaxWidth()) {

        // -------- DATA ROWS --------
        Row(modifier = Modifier.fillMaxWidth()) {
            rows.forEach { rowData ->
                Column(modifier = Modifier.fillMaxWidth()) {
                    table.groups.forEach { group ->
                        group.columns.forEach { meta ->
                            val cell = rowData.values[meta.id] ?: CellValue.Empty
                            MeasureCell(column = meta, cell = cell, colWidth = colWidth)
                        }
                    }
                }
            }
        }
    }
}
