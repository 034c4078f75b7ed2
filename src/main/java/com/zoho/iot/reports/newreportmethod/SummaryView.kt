/*
 * Draws the summary (aggregation) area shown under or beside a report table, in five layouts: one
 * footer row per aggregation type, one titled block per type, one side column per type, one footer
 * row per column-and-type pair split by category, and a single footer row. Each composable
 * flattens the entity groups into one ordered list of columns. It then asks aggregateNumeric for
 * each column-and-type value and formats that value through fmt and getValueFormatDataString with
 * the "Numeric" kind. The layouts share no state; each one declares its own copy of the same three
 * colours, so a colour change must be repeated in every function.
 */
package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import kotlin.ranges.coerceAtLeast

/**
 * Draws a footer with one row per aggregation type. Each row has one cell per column, so each cell
 * sits under its table column at the same leftColWidth and colWidth geometry. A column that does
 * not allow that row's type shows "- -" instead of a value. When no column allows a type from
 * CANONICAL, only the top border is drawn.
 */
@Composable
fun SummaryFooter(
    rows: List<ReportRow>,
    leftColumns: List<LeftColMeta>,
    groups: List<EntityGroup>,
    scroll: ScrollState,
    leftColWidth: Dp,
    colWidth: Dp
) {
    // The left block spans every left column. For example, 2 left columns at 100.dp each give a
    // 200.dp label area before the first data column.
    val leftWidth = leftColWidth * leftColumns.size
    // Column order follows group order and then each group's own column order, and every row below
    // iterates this same list, so the cells stay aligned with the grid lines.
    val columns = groups.flatMap { it.columns }

    // The background, text and divider colours are repeated in each composable in this file and
    // must be kept in step by hand.
    val bgColor = Color(0xFF425263)
    val textColor = Color(0xFFF1F6FA)
    val lineColor = Color(0xFF708090)

    // Collect all unique aggregation types used in the report
    val aggTypes = columns
        .flatMap { col -> CANONICAL.filter { col.aggregation.allowed.contains(it) } }
        .distinct()

    Surface(color = bgColor) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Vertical separators start at the right edge of the left block and step by
                    // colWidth, drawing columns.size + 1 lines so both outer edges of the data
                    // area are closed. For example, leftWidth 200.dp, colWidth 100.dp and 3
                    // columns give lines at 200, 300, 400 and 500 dp.
                    var x = leftWidth.toPx()
                    repeat(columns.size + 1) {
                        drawLine(
                            lineColor,
                            Offset(x, 0f),
                            Offset(x, size.height),
                            strokeWidth = 1f
                        )
                        x += colWidth.toPx()
                    }
                }
        ) {
            // Top border
            Spacer(Modifier.height(1.dp).background(lineColor))

            // The aggTypes list is built in order of first appearance across columns, and each
            // column contributes its types in CANONICAL order. If column A allows only Y, and
            // column B allows X and Y with X before Y in CANONICAL, the rows come out as Y, then
            // X.
            aggTypes.forEachIndexed { index, type ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Left label for left-columns
                    Box(
                        modifier = Modifier
                            .width(leftWidth)
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The bold label appears only beside the first aggregation row, so the
                        // left block reads as a single merged "Summary" cell.
                        if (index == 0) {
                            Text("Summary", color = textColor, fontWeight = FontWeight.Bold)
                        }
                    }

                    // Footer per column
                    columns.forEach { col ->
                        Box(
                            modifier = Modifier
                                .width(colWidth)
                                .padding(horizontal = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // This check does not test dataKind, so every column that allows the
                            // type is aggregated here. The trailing trim drops the space left by
                            // an empty unit, so "MAX: 12 " becomes "MAX: 12".
                            if (col.aggregation.allowed.contains(type)) {
                                val d = aggregateNumeric(rows, col.id, type)
                                Text(
                                    "${type.name}: ${
                                        getValueFormatDataString(
                                            fmt(col.decimals, d),
                                            "Numeric"
                                        )
                                    } ${col.unit}".trim(),
                                    color = textColor,
                                    style = MaterialTheme.typography.labelLarge,
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                // The placeholder keeps the cell's full width, which holds the
                                // horizontal alignment of the cells that follow.
                                Text(
                                    "- -",
                                    color = textColor,
                                    style = MaterialTheme.typography.labelLarge
                                )
                            }
                        }
                    }
                }

                // Divider line after each row
                Spacer(Modifier.height(1.dp).background(lineColor))
            }
        }
    }
}


/**
 * Lays out the summary vertically. For each aggregation type it draws a centred "Summary (TYPE)"
 * header, followed by one line per column holding the column name and its value. It uses the same
 * column flattening and first-appearance type order as SummaryFooter. It adds a dataKind check, so
 * only NUMERIC columns that allow the type get a value; all others get a dash line.
 */
@Composable
fun SummaryFooterVertical(
    rows: List<ReportRow>,
    leftColumns: List<LeftColMeta>,
    groups: List<EntityGroup>,
    scroll: ScrollState,
    leftColWidth: Dp,
    colWidth: Dp
) {
    val leftWidth = leftColWidth * leftColumns.size
    val columns = groups.flatMap { it.columns }

    val bgColor = Color(0xFF425263)
    val textColor = Color(0xFFF1F6FA)
    val lineColor = Color(0xFF708090)

    // Collect all unique aggregation types used in the report
    val aggTypes = columns
        .flatMap { col -> CANONICAL.filter { col.aggregation.allowed.contains(it) } }
        .distinct()

    Surface(color = bgColor) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Spacer(Modifier.height(1.dp).background(lineColor))

            // Each column appears once under every aggregation type, so the number of lines per
            // block equals the total column count, whether or not the column has a value for that
            // type.
            aggTypes.forEach { type ->
                // group header (aggregation type)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(bgColor)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Summary (${type.name})",
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }

                Spacer(Modifier.height(1.dp).background(lineColor))

                // each column’s value for this agg type
                columns.forEach { col ->
                    if (col.dataKind != DataKind.NUMERIC || !col.aggregation.allowed.contains(type)) {
                        // A dash row sets the name width to leftWidth so the dash lines up at a
                        // fixed offset. A valued row instead uses SpaceBetween, which pushes its
                        // value to the far right edge.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = col.name,
                                modifier = Modifier.width(leftWidth),
                                color = textColor
                            )

                            Text(
                                text = "—",
                                color = textColor
                            )
                        }
                        Spacer(Modifier.height(1.dp).background(lineColor))
                        // The return skips only the current column and moves on to the next one;
                        // it does not leave the type's block.
                        return@forEach
                    }

                    // This row is reached only for NUMERIC columns that allow the current type.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            col.name,
                            color = textColor,
                            fontWeight = FontWeight.SemiBold
                        )

                        // The value is aggregated over all rows for this column id and type, and
                        // is then formatted using the column's decimals.
                        val d = aggregateNumeric(rows, col.id, type)
                        val value = getValueFormatDataString(fmt(col.decimals, d), "Numeric")

                        Text(
                            "$value ${col.unit}".trim(),
                            color = textColor,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }

                    Spacer(Modifier.height(1.dp).background(lineColor))
                }
            }

            // The closing divider stacks directly under the last line's divider, and it sits right
            // under the top border when there are no aggregation types.
            Spacer(Modifier.height(1.dp).background(lineColor))
        }
    }
}


/**
 * Renders the summary as side columns, one per aggregation type. Each column has a fixed-height
 * header and one fixed-height cell per report column, so the cells line up with table rows of
 * cellHeight. A cell whose column does not allow the type stays blank, but it still takes up its
 * height and keeps its bottom line, which keeps every side column aligned.
 */
@Composable
fun SummarySideColumn(
    rows: List<ReportRow>,
    groups: List<EntityGroup>,
    colWidth: Dp = 200.dp,
    headerHeight: Dp = 50.dp,
    cellHeight: Dp = 50.dp
) {
    val columns = groups.flatMap { it.columns }

    val bgColor = Color(0xFF425263)
    val textColor = Color(0xFFF1F6FA)
    val lineColor = Color(0xFF708090)

    // The function renders nothing at all when no column allows any aggregation.
    if (!columns.any { it.aggregation.allowed.isNotEmpty() }) return

    // Collect all unique agg types in all columns
    val aggTypes = columns
        .flatMap { col -> CANONICAL.filter { col.aggregation.allowed.contains(it) } }
        .distinct()

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each aggregation type becomes its own vertical strip of colWidth, and the strips are
        // laid side by side in first-appearance order.
        aggTypes.forEach { type ->
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .background(bgColor)
            ) {
                // Header (aggregation type)
                Box(
                    modifier = Modifier
                        .width(colWidth)
                        .height(headerHeight)
                        .background(bgColor)
                        .drawBehind {
                            // bottom line for header
                            drawLine(
                                color = lineColor,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height),
                                strokeWidth = 1f
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Summary (${type.name})",
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                }

                // Each column’s value for this agg type
                columns.forEach { col ->
                    Box(
                        modifier = Modifier
                            .width(colWidth)
                            .height(cellHeight)
                            .background(bgColor)
                            .drawBehind {
                                // bottom line separator for each row
                                drawLine(
                                    color = lineColor,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = 1f
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Values are shown on one line and cut off with an ellipsis, so a long
                        // number never grows the fixed cellHeight.
                        if (col.aggregation.allowed.contains(type)) {
                            val d = aggregateNumeric(rows, col.id, type)
                            Text(
                                text = "${getValueFormatDataString(fmt(col.decimals, d), "Numeric")} ${col.unit}".trim(),
                                color = textColor,
                                style = MaterialTheme.typography.labelSmall,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}

// Summary Cell: Shows aggregations for a single column, side by side in one row
@Composable
fun SummarySideCell(
    rows: List<ReportRow>,
    col: ColumnMeta,
    width: Dp,
    aggFilter: AggType? = null // If set, show only this agg type for this cell
) {
    // Draws a single fixed-height (50.dp) cell with a bottom divider. Inside it, the allowed
    // aggregations for one column are placed side by side.
    val bgColor = Color(0xFF425263)
    val textColor = Color(0xFFF1F6FA)
    val lineColor = Color(0xFF708090)

    Box(
        modifier = Modifier
            .width(width)
            .height(50.dp)
            .background(bgColor)
            .drawBehind {
                drawLine(lineColor, Offset(0f, size.height), Offset(size.width, size.height), 1f)
            },
        contentAlignment = Alignment.Center
    ) {
        if (col.aggregation.allowed.isNotEmpty()) {
            // When aggFilter is set, the list holds at most one type and is empty if the column
            // does not allow that type, which leaves an empty row inside the cell. When aggFilter
            // is null, every allowed type is listed in CANONICAL order.
            val types = if (aggFilter != null) {
                // Only show the requested agg type
                listOf(aggFilter).filter { col.aggregation.allowed.contains(it) }
            } else {
                // Show all allowed agg types in canonical order
                CANONICAL.filter { col.aggregation.allowed.contains(it) }
            }
            Row(
                modifier = Modifier.padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each type is aggregated over all given rows. All values share one 50.dp line,
                // with 8.dp gaps between them and ellipsis overflow.
                types.forEach { type ->
                    val d = aggregateNumeric(rows, col.id, type)
                    Text(
                        "${type.name}: ${
                            getValueFormatDataString(
                                fmt(col.decimals, d),
                                "Numeric"
                            )
                        } ${col.unit}".trim(),
                        color = textColor,
                        style = MaterialTheme.typography.labelSmall,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Builds a cross-section footer with one row per column-and-aggregation pair. Each row holds a
 * left span, the column name, one cell per category aggregated over just that category's rows, and
 * a final grand-total cell aggregated over all rows. Only columns with at least one allowed
 * aggregation take part, and nothing is drawn, not even a border, when there are none.
 */
@Composable
fun SummaryFooterCrossSection(
    rows: List<ReportRow>,
    leftColumns: List<LeftColMeta>,
    groups: List<EntityGroup>,
    categories: List<String>,
    leftColWidth: Dp,
    colWidth: Dp
) {
    // Columns with no allowed aggregation are dropped here, so they produce no footer rows.
    val columns = groups.flatMap { it.columns }.filter { it.aggregation.allowed.isNotEmpty() }
    if (columns.isEmpty()) return

    val bgColor = Color(0xFF425263)
    val textColor = Color(0xFFF1F6FA)
    val lineColor = Color(0xFF708090)

    // This local class pairs a column with one aggregation type, so that each footer row knows
    // exactly what it aggregates.
    data class FooterRowData(val col: ColumnMeta, val aggType: AggType)

    // number of metadata columns to span (keep consistent with left layout)
    val spanCount = (leftColumns.size - 1).coerceAtLeast(1)

    // The columns form the outer loop and CANONICAL order the inner one. For example, column A
    // allowing two types and column B allowing one yield the rows A-type1, A-type2, B-type1.
    val footerRows: List<FooterRowData> =
        columns.flatMap { col ->
            CANONICAL.filter { col.aggregation.allowed.contains(it) }
                .map { agg -> FooterRowData(col, agg) }
        }

    Surface(color = bgColor) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Spacer(Modifier.height(1.dp).background(lineColor))

            // Every row is fixed at 50.dp, and each cell is built at that same height so the cells
            // line up.
            footerRows.forEachIndexed { rowIndex, fr ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 1) Span for metadata columns (put label only in first-of-first row)
                    repeat(spanCount) { idx ->
                        Box(
                            modifier = Modifier
                                .width(leftColWidth)
                                .height(50.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The span plus the name cell together cover leftColumns.size widths
                            // when there are at least 2 left columns. For example, 3 left columns
                            // give 2 span boxes plus the name box. With 0 or 1 left columns, the
                            // layout still uses two widths.
                            if (idx == 0 && rowIndex == 0) {
                                Text(
                                    text = "Summary",
                                    color = textColor,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleSmall
                                )
                            } else {
                                // intentionally empty for merged/spanned area
                            }
                        }
                    }

                    // 2) Column name cell (last metadata column width)
                    Box(
                        modifier = Modifier
                            .width(leftColWidth)
                            .height(50.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = fr.col.name,
                            color = textColor,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }

                    // 3) Category aggregated cells
                    categories.forEach { cat ->
                        val groupRows = rows.filter { (it.leftValues.lastOrNull()?.name ?: "") == cat }
                        // A row belongs to a category when the name of its last left value equals
                        // the category string. A row with no left values is matched against "".
                        // The filter runs again for every footer row and category.
                        val d = aggregateNumeric(groupRows, fr.col.id, fr.aggType)
                        Box(
                            modifier = Modifier
                                .width(colWidth)
                                .height(50.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "${fr.aggType.name}: ${
                                    getValueFormatDataString(
                                        fmt(fr.col.decimals, d),
                                        "Numeric"
                                    )
                                } ${fr.col.unit}".trim(),
                                color = textColor,
                                style = MaterialTheme.typography.labelLarge,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    // 4) Grand total cell
                    val total = aggregateNumeric(rows, fr.col.id, fr.aggType)
                    // The total is taken over every row, including rows whose last left value
                    // matches none of the categories, so it can differ from an aggregate of the
                    // category cells.
                    Box(
                        modifier = Modifier
                            .width(colWidth)
                            .height(50.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "${fr.aggType.name}: ${
                                getValueFormatDataString(
                                    fmt(fr.col.decimals, total),
                                    "Numeric"
                                )
                            } ${fr.col.unit}".trim(),
                            color = textColor,
                            style = MaterialTheme.typography.labelLarge,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                Spacer(Modifier.height(1.dp).background(lineColor))
            }
        }
    }
}


/**
 * Draws a single footer row. It has a "Summary" label across the left columns, then one cell per
 * column in which every allowed aggregation is stacked vertically. Columns with no allowed
 * aggregation show "- -". No vertical grid lines are drawn here, unlike in SummaryFooter.
 */
@Composable
fun SummaryFooterType1(
    rows: List<ReportRow>,
    leftColumns: List<LeftColMeta>,
    groups: List<EntityGroup>,
    leftColWidth: Dp,
    colWidth: Dp
)
{
    // The label area spans every left column. For example, 3 left columns at 120.dp each give a
    // 360.dp label box.
    val leftWidth = leftColWidth * leftColumns.size
    val columns = groups.flatMap { it.columns }
    val bgColor = Color(0xFF425263)
    val textColor = Color(0xFFF1F6FA)
    val lineColor = Color(0xFF708090)
    Surface(color = bgColor) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Spacer(Modifier.height(1.dp).background(lineColor))
            // Single row for Summary
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Left part spanning the left columns
                Box(
                    modifier = Modifier
                        .width(leftWidth)
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Summary", color = textColor, fontWeight = FontWeight.Bold)
                }
                // Each column shows all allowed agg types stacked
                columns.forEach { col ->
                    Box(
                        modifier = Modifier
                            .width(colWidth)
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The row is as tall as the column with the most allowed types, since each
                        // column's stack sets its own height.
                        if (col.aggregation.allowed.isNotEmpty()) {
                            // Types are listed in CANONICAL order, so every column shows its
                            // aggregations in the same relative order.
                            val allowedTypes = CANONICAL.filter { col.aggregation.allowed.contains(it) }
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                allowedTypes.forEach { type ->
                                    val d = aggregateNumeric(rows, col.id, type)
                                    Text(
                                        "${type.name}: ${getValueFormatDataString(fmt(col.decimals, d), "Numeric")} ${col.unit}".trim(),
                                        color = textColor,
                                        style = MaterialTheme.typography.labelLarge,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        } else {
                            Text("- -", color = textColor, style = MaterialTheme.typography.labelLarge)
                        }
                    }
                }
            }
            // The bottom divider closes the single summary row. Together with the top spacer, it
            // frames the footer.
            Spacer(Modifier.height(1.dp).background(lineColor))
        }
    }
}
