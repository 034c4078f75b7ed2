/*
 * Immutable record for one dial measure; every field except the integer icon is a string.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotDialData(
    val icon: Int,
    val dataPointId: String,
    val dataPointName: String,
    val period: String,
    val unit: String,
    val aggregation: String,
    val id: String,
    val customColor: String,
    val measureid: String
)
