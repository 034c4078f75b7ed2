/*
 * Describes a timeline's range, measures, period and grouping, with both range bounds kept as
 * strings.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotTimeLineAttribute(
    val minValue: String,
    val maxValue: String,
    val measureData: List<ZIotTimeLineMeasureData>,
    val period: PeriodObject,
    val allowRangeValues: Boolean,
    val timelineGroupingType: String
)
