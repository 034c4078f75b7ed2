package com.zoho.iot.smartview.reports

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Height of each first-axis box of a summary table group: the rows of the innermost axis
 * (50.dp each, counts[i] rows for its i-th value) shared evenly by the first axis's values.
 */
fun getBoxSizeLogic(
    innerAxisValues: List<ReportModulePropsUiResponseData>,
    counts: List<Int>,
    firstAxisValues: List<ReportModulePropsUiResponseData>
): Dp {
    val rows = innerAxisValues.indices.sumOf { counts.getOrElse(it) { 1 } }
    return (rows * 50 / firstAxisValues.size.coerceAtLeast(1)).dp
}

/**
 * Height of a box spanning the given row counts, 50.dp per row.
 */
fun getBoxSizeLogicTwo(counts: List<Int>): Dp = (counts.sum() * 50).dp
