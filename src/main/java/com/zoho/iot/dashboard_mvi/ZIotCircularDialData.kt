/*
 * Holds the settings of one dial entry, keeping maxValue, period and customColor as plain strings.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotCircularDialData(
    val icon: Int,
    val dataPointId: String,
    val dataPointName: String,
    val id: String,
    val period: String,
    val unit: String,
    val aggregation: String,
    val maxValue: String,
    val customColor: String
)
