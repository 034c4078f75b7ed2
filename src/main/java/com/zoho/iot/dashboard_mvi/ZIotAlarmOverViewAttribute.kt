/*
 * Groups the measures, entities and adaptive-label flag that configure an alarm overview.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotAlarmOverViewAttribute(
    val measureData: List<ZIotAlarmOverViewMeasureData>,
    val entityList: List<AlarmOverviewEntityObject>,
    val adaptiveLabelEnabled: Boolean
)
