/*
 * Draws a cross-section report with the group tree spread across the page and category labels down
 * its left side. One Row inside a horizontally scrolled Column holds three parts side by side. The
 * first is a label column with a Time box and one box per category. The second is the recursive
 * LevelBlock, which nests group key boxes and ends in measure headers and leaf rows. The third is
 * an optional summary block. The group tree and the summary column lists are remembered and
 * recomputed only when their inputs change. Every summary value uses the column's first allowed
 * type in CANONICAL order, aggregated per category, over all rows, or per last-level node group.
 */
package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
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
import com.zoho.iot.reports.headerBlue
import com.zoho.iot.reports.customColors

/**
 * Report model carrying a TableState, paging state, a HeaderAxis and a category list alongside the
 * ZIotReport name, type and aggregation flag.
 */
data class CrossSectionTypeTwo(
    override val name:String,
    override val reportType:String,
    override val isAggregation:Boolean,
    val dataState:TableState,
    val pagingDataState:PagingDataState,
    val header:HeaderAxis,
    val categoryList:List<String>
):ZIotReport

/**
 * Shares its name with the data class above; Kotlin tells the two apart by their parameter lists.
 * Draws the label column, the group tree and, when some column allows an aggregation, the summary
 * block.
 */
@Composable
fun CrossSectionTypeTwo(
    table: TableState,
    leftColWidth: Dp = 200.dp,
    colWidth:      Dp = 220.dp,
    header: HeaderAxis,
    categories: List<String>, // Y-axis category values
    onUIFinished: () -> Unit,
    onInstanceClick: (String, String, String) -> Unit = { _, _, _ -> }
) {
    // The vertical state is applied to the inner Row, so the label column, the group columns and
    // the summary block scroll up and down together. The horizontal state moves all of them
    // sideways.
    val hScroll = rememberScrollState()
    val vScroll = rememberScrollState()

    // Rebuilt only when the rows or leftColumns change. The depth passed to buildGroupTree is the
    // number of left columns.
    val root = remember(table.rows, table.leftColumns) {
        buildGroupTree(table.rows, table.leftColumns.size, table.leftColumns)
    }
    // Flattens the columns of every group in group order. It is recomputed only when the groups
    // change.
    val allCols = remember(table.groups) {
        table.groups.flatMap { it.columns }
    }
    // summaryCols drives both the width of the footer and its one-column-per-entry layout.
    val summaryCols = remember(allCols) {
        allCols.filter { it.aggregation.allowed.isNotEmpty() }
    }
    // hasSummary gates the Summary label on the left, the summary block on the right, and, through
    // showFooter, the per-group footers inside LevelBlock.
    val hasSummary = summaryCols.isNotEmpty()

    // Signal completion once the group tree is available
    LaunchedEffect(root) {
            // Runs after the first composition and again only when a new tree is built.
            onUIFinished()
    }

    // Allows 50.dp per x-axis entry. Example: three entries give 150.dp.
    val headerHeights = (header.xAxis.size * 50).dp
    val summaryHeaderBg = Color(0xFF425263)
    // Despite its name, summaryCellBg is used as the text color on the summary background.
    val summaryCellBg = Color(0xFFF1F6FA)

    Column(
        modifier = Modifier
            .wrapContentSize()
            .horizontalScroll(hScroll),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Vertical scrolling sits on this Row rather than on each part, so the three parts never
        // drift apart vertically.
        Row(
            modifier = Modifier
                .wrapContentSize()
                .verticalScroll(vScroll),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                        // The Time box is as tall as the whole header band, so the first category
                        // label starts below it.
                        Box(
                            modifier = Modifier
                                .width(leftColWidth)
                                .height(headerHeights)
                                .border(.2.dp,MaterialTheme.colorScheme.outline)
                                .background(headerBlue),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = "Time",
                                color = Color.Black,
                                fontWeight = FontWeight.SemiBold

                            )
                        }

                    // Category labels, one row each
                    categories.forEach { yVal ->
                        Box(
                            modifier = Modifier
                                .width(leftColWidth)
                                .height(50.dp)
                                .border(.2.dp,MaterialTheme.colorScheme.outline)
                                .background(headerBlue),
                            contentAlignment = Alignment.Center
                        ) {
                            // Blank category values show as "--".
                            val label = yVal.ifBlank { "--" }
                            Text(
                                text = label,
                                color = Color.Black,
                                style =  MaterialTheme.typography.titleSmall
                            )
                        }
                    }
                    // This label sits at the bottom of the left column.
                    if (hasSummary) {
                        Box(
                            modifier = Modifier
                                .width(leftColWidth)
                                .height(50.dp)
                                .background(summaryHeaderBg),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "Summary",
                                color = summaryCellBg
                                ,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }

                }
            // Starts at level 0 with the root's direct children. showFooter lets the last level
            // add its own aggregate row under each node group.
            LevelBlock(
                nodes = root.children.values.toList(),
                level = 0,
                table = table,
                hScroll = hScroll,
                leftColWidth = leftColWidth,
                colWidth = colWidth,
                xAxisSize = header.xAxis.size,
                measureList = header.yAxis,
                onInstanceClick = onInstanceClick,
                showFooter = hasSummary
            )
            // ------- SUMMARY FOOTER -------
            if (hasSummary) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    // Spans all summary columns. Example: three summary columns at 220.dp give
                    // 660.dp.
                    Box (
                        modifier = Modifier
                            .width(colWidth * summaryCols.size  )
                            .height(50.dp)
                            .background(summaryHeaderBg),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Summary",
                            color = summaryCellBg
                            ,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )

                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ){
                        summaryCols.forEach {
                            // Together with the 50.dp Summary box, these boxes fill the header
                            // band. Example: a 150.dp band leaves 100.dp for the column names.
                            Box(
                                modifier = Modifier
                                    .width(colWidth)
                                    .height((headerHeights.value - 50).toInt().dp)
                                    .background(summaryHeaderBg)
                                    .border(0.2.dp, Color(0xFF708090)),
                                contentAlignment = Alignment.Center,
                            ) {

                                Text(
                                    text = it.name,
                                    color = summaryCellBg,
                                    fontWeight = FontWeight.SemiBold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    style = MaterialTheme.typography.labelLarge
                                )
                            }
                        }
                    }
                    // Per-category aggregates, matched on the row's last left value
                    categories.forEach { category ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ){
                            // One box per summary column for this category, in the same order as
                            // the name boxes above.
                            summaryCols.forEach { Meta ->
                                val categoryRows = table.rows.filter { it.leftValues.lastOrNull()?.name == category }
                                // agg is null only when none of the column's allowed types appear
                                // in CANONICAL; the box then shows "--".
                                val agg = CANONICAL.firstOrNull { it in Meta.aggregation.allowed }
                                val aggValue =
                                    agg?.let { aggregateNumeric(categoryRows, Meta.id, it) }
                                Box(
                                    modifier = Modifier
                                        .width(colWidth)
                                        .height(50.dp)
                                        .background(summaryHeaderBg)
                                        .border(0.2.dp, Color(0xFF708090)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text =
                                            if (agg != null) "${agg.name}: ${
                                                getValueFormatDataString(
                                                    fmt(
                                                        Meta.decimals,
                                                        aggValue
                                                    ), "Numeric"
                                                )
                                            } ${Meta.unit}".trim()
                                            else "--",
                                        color = summaryCellBg,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.labelLarge
                                    )
                                }
                            }
                        }
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ){
                        // Grand totals: the same aggregation applied to every row of the table,
                        // regardless of category.
                        summaryCols.forEach { Meta ->
                            val agg = CANONICAL.firstOrNull { it in Meta.aggregation.allowed }
                            val aggValue =
                                agg?.let { aggregateNumeric(table.rows, Meta.id, it) }
                            Box(
                                modifier = Modifier
                                    .width(colWidth)
                                    .height(50.dp)
                                    .background(summaryHeaderBg)
                                    .border(0.2.dp, Color(0xFF708090)),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text =
                                        if (agg != null) "${agg.name}: ${
                                            getValueFormatDataString(
                                                fmt(
                                                    Meta.decimals,
                                                    aggValue
                                                ), "Numeric"
                                            )
                                        } ${Meta.unit}".trim()
                                        else "--",
                                    color = summaryCellBg,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelLarge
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
 * Draws one level of the group tree as nodes side by side. Above the last level, each node is a
 * Column with an optional key box over either its children's LevelBlock or, when leftColumns is
 * empty, its leaves. At the last level, it draws measure headers once, the leaf rows of every
 * node, and an optional aggregate row.
 */
@Composable
private fun LevelBlock(
    nodes: List<GroupNode>,
    level: Int,
    table: TableState,
    hScroll: ScrollState,
    leftColWidth: Dp,
    colWidth: Dp,
    xAxisSize : Int,
    measureList :List<YAxisData>,
    onInstanceClick: (String, String, String) -> Unit,
    showFooter : Boolean = false
){
    // lastLeft is -1 when there are no left columns. Level 0 then differs from it without being
    // below it, so nodes go straight to LeafBlock.
    val lastLeft = table.leftColumns.lastIndex
    Row (
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        if(level!=lastLeft){
            // Each node's Column takes its content's intrinsic minimum width and height, so the
            // key box, which fills that width, spans all the columns nested beneath it.
            nodes.forEach { node ->
                Column(
                    modifier = Modifier.width(IntrinsicSize.Min).height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Key boxes are drawn only when lastLeft differs from xAxisSize - 2. Example:
                    // xAxisSize 4 with two left columns gives lastLeft 1, which is not 2, so they
                    // appear; with three left columns, lastLeft is 2 and they are skipped.
                    if(lastLeft!=xAxisSize-2) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .width(leftColWidth)
                                .height(50.dp)
                                .border(.2.dp, MaterialTheme.colorScheme.outline)
                                .background(customColors[level.coerceAtMost(customColors.lastIndex)]),
                            contentAlignment = Alignment.Center
                        ) {
                            val headerText = node.key.ifBlank { "--" }
                            // The trailing lambda only forwards the tapped node's recordId,
                            // apiName and label to onInstanceClick.
                            XAxisHeader(headerText, node.recordId, node.apiName) { recordId, apiName, label ->
                                onInstanceClick(recordId, apiName, label)
                            }
                        }
                    }
                    if(level<lastLeft){
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // showFooter is passed down unchanged so the footer decision made at
                            // the top reaches the last level.
                            LevelBlock(
                                nodes = node.children.values.toList(),
                                level = level + 1,
                                table = table,
                                hScroll = hScroll,
                                leftColWidth = leftColWidth,
                                colWidth = colWidth,
                                xAxisSize = xAxisSize,
                                measureList = measureList,
                                onInstanceClick = onInstanceClick
                                ,
                                showFooter = showFooter
                            )
                        }
                    }else{
                        // Reached only when level exceeds lastLeft, which happens only with no
                        // left columns.
                        LeafBlock(node.leaves, table, colWidth, showFooter)
                    }
                }
            }
        }else{
            // Last level: measure headers once, then the leaf rows of every node
           Column(
               modifier = Modifier
                   .fillMaxWidth()
                   .height(IntrinsicSize.Min)
               ,
               verticalArrangement = Arrangement.Top,
               horizontalAlignment = Alignment.Start
            ){
               // The measure header row is drawn once, above the first node only. With no nodes,
               // nothing is drawn.
               nodes.forEachIndexed { index, node ->
                   if (index == 0) {
                   Row(
                       modifier = Modifier.fillMaxWidth(),
                       horizontalArrangement = Arrangement.Start,
                       verticalAlignment = Alignment.Top
                   ){
                       // Draws one colWidth header per y-axis entry, passing that entry's
                       // aggregation to MeasureHeader.
                       measureList.forEach { value ->
                       Box(
                           modifier = Modifier
                               .width(colWidth)
                               .height(50.dp)
                               .border(.2.dp, MaterialTheme.colorScheme.outline)
                               .background(headerBlue),
                           contentAlignment = Alignment.Center
                       ) {

                               MeasureHeader(
                                   value.name.ifBlank { "--" },
                                   value.icon,
                                   value.aggregation, ""
                               )

                           }

                   }
                   }
                   }

                   // Each node's leaves stack below the previous node's. The footer flag is not
                   // passed, so LeafBlock draws no footer of its own.
                   LeafBlock(node.leaves, table, colWidth, false)
               }
               // One aggregate row for this whole group of nodes, drawn below all their leaves.
               if(showFooter) {
                       // Combines the leaves of every node at this level, so the row aggregates
                       // the whole group rather than a single node.
                       val allLeaves = nodes.flatMap { it.leaves }
                       val allCols = table.groups.flatMap { it.columns }
                       Row(
                           horizontalArrangement = Arrangement.Start,
                           verticalAlignment = Alignment.Top
                       ){
                           // Every column gets a box, even without an allowed type, so the row
                           // lines up with the leaf cells above.
                           allCols.forEach { meta ->
                               val summaryHeaderBg = Color(0xFF425263)
                               val summaryCellBg = Color(0xFFF1F6FA)
                               Box(
                                   modifier = Modifier
                                       .width(colWidth)
                                       .height(50.dp)
                                       .background(summaryHeaderBg)
                                       .border(0.2.dp, Color(0xFF708090)),
                                   contentAlignment = Alignment.Center
                               ) {
                                   if (meta.aggregation.allowed.isNotEmpty()) {
                                       val agg = CANONICAL.firstOrNull { it in meta.aggregation.allowed }
                                       // An allowed list with no type in CANONICAL leaves the box
                                       // empty.
                                       if (agg != null) {
                                           val aggValue = aggregateNumeric(allLeaves, meta.id, agg)
                                           Text(
                                               text = "${agg.name}: ${
                                                   getValueFormatDataString(
                                                       fmt(
                                                           meta.decimals,
                                                           aggValue
                                                       ), "Numeric"
                                                   )
                                               } ${meta.unit}".trim(),
                                               color = summaryCellBg,
                                               fontWeight = FontWeight.Bold,
                                               overflow = TextOverflow.Ellipsis,
                                               maxLines = 1,
                                               style = MaterialTheme.typography.labelLarge
                                           )
                                       }
                                   }
                               }
                           }
                       }
               }
            }
        }
    }
}

/**
 * Draws each leaf as a Row of cells, one per column across all groups in group order, and stacks
 * the rows top to bottom.
 */
@Composable
private fun LeafBlock(
    leaves: List<ReportRow>,
    table: TableState,
    colWidth: Dp,
    showFooter: Boolean = false
) {
    // No scrolling here; the parent handles both directions
    Column(
        modifier = Modifier
            .fillMaxWidth()
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            leaves.forEach { row ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                    ,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    table.groups.forEach { g ->
                        g.columns.forEach { col ->
                            val cell = row.values[col.id] ?: CellValue.Empty
                            MeasureCell(
                                column = col,
                                cell = cell,
                                colWidth = colWidth,
                            )
                        }
                    }
                }
            }
        }
    }
}
