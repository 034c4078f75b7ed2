/*
 * Report model implementing ZIotReport that adds table state, paging state and an aggregated
 * header axis.
 */
package com.zoho.iot.reports.newreportmethod

data class AggregationModuleProps(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,

    val dataState: TableState,

    val pagingDataState: PagingDataState,

    val header: HeaderAxisAggregated

) : ZIotReport
