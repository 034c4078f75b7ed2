/*
 * Report descriptor carrying only the ZIotReport name, type and aggregation flag.
 */
package com.zoho.iot.reports.newreportmethod

data class LargeData(
    override val name: String,
    override val reportType: String,
    override val isAggregation: Boolean,
) : ZIotReport {}
