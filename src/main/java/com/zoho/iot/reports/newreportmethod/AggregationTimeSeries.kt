/*
 * ZIotReport implementation with the same fields as AggregationModuleProps: a name, a type, an
 * aggregation flag, table and paging states, and an aggregated header.
 */
package com.zoho.iot.reports.newreportmethod

data class AggregationTimeSeries(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,

    val dataState: TableState,

    val pagingDataState: PagingDataState,

    val header: HeaderAxisAggregated

) : ZIotReport
