/*
 * A report with only the ZIotReport name, type and aggregation flag, and no table.
 */
package com.zoho.iot.reports.newreportmethod

data class EmptyData(
    override val name:String,
    override val reportType:String,
    override val isAggregation:Boolean
):ZIotReport
