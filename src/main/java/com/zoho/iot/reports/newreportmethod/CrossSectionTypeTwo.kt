package com.zoho.iot.reports.newreportmethod

/**
 * Same fields as CrossSectionTypeThree, but a separate type, so code can tell the two report kinds
 * apart by class.
 */
data class CrossSectionTypeTwo(
    override val name:String,
    override val reportType:String,
    override val isAggregation:Boolean,
    val dataState:TableState,
    val pagingDataState:PagingDataState,
    val header:HeaderAxis,
    val categoryList:List<String>
):ZIotReport
