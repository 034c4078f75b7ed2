/*
 * Publishes a parsed report into the reports UI state. It logs the table's row order, works out
 * the chart type and the group-by options for the report's period, then writes them all in a
 * single setState copy.
 */
package com.zoho.iot.reports

import com.zoho.iot.reports.newreportmethod.EmptyData
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import com.zoho.iot.utils.Log

/**
 * Logs the row order of the parsed table and applies the parsed report data, info, chart type
 * and group-by options to [ReportsContract.ReportUiState].
 */
internal suspend fun ReportsViewModel.applyReportDataState(parsed: ReportsViewModel.Parsed) {
    // When the builder yields a table state, the names of the first 15 rows' first left values are
    // logged, blank for rows with none; otherwise the builder's class name is logged.
    extractTableStateOrNull(parsed.reportDataBuilder)?.let { ts ->
        val first = ts.rows.take(15).joinToString { it.leftValues.firstOrNull()?.name ?: "" }
        Log.e(
            "XAxisSort",
            "[setState] final row order (${ts.rows.size}): $first"
        )
    } ?: Log.e(
        "XAxisSort",
        "[setState] reportType=${parsed.reportDataBuilder::class.simpleName} (no TableState)"
    )

    val chartType = mapWidgetStyleToChartType(parsed.widgetStyle)
    val period = parsed.apiPeriod?.key ?: uiState.value.selectedTimePeriod
    val groupByMap = getGroupByOptionsForPeriod(period)
    val desiredGroupBy = parsed.apiXAxisGroupBy?.key
    val finalGroupBy = desiredGroupBy?.takeIf { groupByMap.containsKey(it) }
        ?: defaultGroupByKeyForPeriod(period)
        ?: groupByMap.keys.firstOrNull()

    setState {
        // A null chart mapping keeps the previous chart type, and the series reset to Empty only
        // for EmptyData.
        copy(
            reportTableUiState = ReportsContract.ReportTableUiState.Success(parsed.reportDataBuilder),
            infoMeta = parsed.infoMeta,
            groupByOptions = groupByMap,
            reportChartSeriesUiState = if (parsed.reportDataBuilder is EmptyData) ReportChartSeriesUiState.Empty
            else reportChartSeriesUiState,
            selectedChartType = chartType ?: selectedChartType,
            hasTimeSeriesChart = parsed.hasXAxis,
        )
    }

}
