/*
 * Holds a measure's id, name, unit, aggregation and icon, all as required non-null strings.
 */
package com.zoho.iot.reports.newreportmethod

data class YAxisData(
    val id: String,
    val name: String,
    val unit: String,
    val aggregation: String,
    val icon: String
)
