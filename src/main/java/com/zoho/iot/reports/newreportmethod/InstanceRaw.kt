/*
 * Report with the same fields as InstanceAggregation: name, type, aggregation flag, table state,
 * paging state and an aggregated header.
 */
package com.zoho.iot.reports.newreportmethod

data class InstanceRaw(override val name: String,
                       override val reportType: String,
                       override val isAggregation: Boolean,
                       val dataState: TableState,
                       val pagingDataState: PagingDataState,
                       val header: HeaderAxisAggregated
):ZIotReport
