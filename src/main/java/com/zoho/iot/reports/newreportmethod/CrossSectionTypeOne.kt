package com.zoho.iot.reports.newreportmethod

/**
 * Holds both plain table state and paging state alongside the header axis, implementing
 * ZIotReport.
 */
data class CrossSectionTypeOne(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,
    val dataState: TableState,
    val pagingDataState: PagingDataState,
    val header: HeaderAxis

):ZIotReport
