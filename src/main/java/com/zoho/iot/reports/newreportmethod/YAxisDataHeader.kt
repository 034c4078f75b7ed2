/*
 * Repeats YAxisData's five strings and adds label, periodLabel and an Int entityIndex; it is not a
 * subtype of YAxisData.
 */
package com.zoho.iot.reports.newreportmethod

data class YAxisDataHeader(
    val id: String,
    val name: String,
    val unit: String,
    val aggregation: String,
    val icon: String,
    val label: String,
    val entityIndex: Int,
    val periodLabel: String
)
