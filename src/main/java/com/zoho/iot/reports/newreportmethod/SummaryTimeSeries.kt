/*
 * Bundles a report's table contents, paging state and aggregated header axis into one immutable
 * ZIotReport value.
 */
package com.zoho.iot.reports.newreportmethod

data class SummaryTimeSeries(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,
    val dataState: TableState,
    val pagingDataState: PagingDataState,
    val header: HeaderAxisAggregated
): ZIotReport
