/*
 * Column description with id, name, unit, decimals and an optional default aggregation.
 */
package com.zoho.iot.reports.newreportmethod

data class ColumnMeta1(
    val id: String,
    val name: String,
    val unit: String,
    val decimals: Int,
    val defaultAgg: AggType?
)
