/*
 * Summary-report descriptor adding table state, paging state and an aggregated header to the
 * ZIotReport fields.
 */
package com.zoho.iot.reports.newreportmethod

data class SummaryModuleProps(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,
    val dataState: TableState,
    val pagingDataState: PagingDataState,
    val header: HeaderAxisAggregated,
) : ZIotReport {}
