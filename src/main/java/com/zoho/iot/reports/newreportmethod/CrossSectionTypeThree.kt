package com.zoho.iot.reports.newreportmethod

/**
 * Report holding a paged table with a header axis and a category list; as a data class, equality
 * and copy cover every field.
 */
data class CrossSectionTypeThree(
    override val name:String,
    override val reportType:String,
    override val isAggregation:Boolean,
    val dataState:TableState,
    val pagingDataState:PagingDataState,
    val header:HeaderAxis,
    val categoryList:List<String>
):ZIotReport
