/*
 * Describes one measure shown in an alarm overview, with its unit, aggregation, period and icon.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotAlarmOverViewMeasureData(
    val  entityIdx: Int,
    val measureDataId: String,
    val unit: String,
    val aggregation: String,
    val periodObject: PeriodObject,
    val name: String,
    val icon: Int,
    val id: String,
    val type: String,
    val dataTypeGroup:String
)
