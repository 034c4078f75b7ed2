/*
 * Report carrying table state, paging state and an aggregated header, along with the name, type
 * and aggregation flag declared by ZIotReport.
 */
package com.zoho.iot.reports.newreportmethod

data class InstanceAggregation(override val name: String,
                        override val reportType: String,
                        override val isAggregation: Boolean,
                        val dataState: TableState,
                        val pagingDataState: PagingDataState,
                        val header: HeaderAxisAggregated
):ZIotReport
