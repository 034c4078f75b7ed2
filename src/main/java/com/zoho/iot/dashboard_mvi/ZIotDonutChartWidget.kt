/*
 * Holds one donut chart widget: chart state, period and value entry sit in Compose MutableState
 * holders updated in place, while catagory and minMaxList are plain vars.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Unless given, minMaxList starts with a single pair of nulls, so one entry with no bounds set.
 */
data class ZIotDonutChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueStateForList>,
    val period: MutableState<PeriodObject>,
    val valueEntry: MutableState<PieAndDonutValueEntry>,
    val entityObject:EntityObject,
    val groupingType: String,
    val isLive: Boolean,
    val isShow: Boolean,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isExpand: Boolean,
    var catagory: List<String>,
    var minMaxList: List<Pair<Double?, Double?>> = mutableListOf(Pair(null, null)),
    val showActualData: Boolean
):ZIotChartWidget{

}
