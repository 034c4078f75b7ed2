/*
 * Bundles one pie-chart widget's settings with the Compose state it reads, as a ZIotChartWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * chartState, period and valueEntry are MutableState, so writing their value recomposes any
 * Compose reader; minMaxList defaults to a single null-null pair rather than an empty list.
 */
data class ZIotPieChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueStateForList>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val valueEntry: MutableState<PieAndDonutValueEntry>,
    val groupingType: String,
    val isLive: Boolean,
    val isShow: Boolean,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isExpand: Boolean,
    var catagory: List<String>,
    var minMaxList: List<Pair<Double?, Double?>> = mutableListOf<Pair<Double?, Double?>>(Pair(null,null)),
    val showActualData : Boolean
) : ZIotChartWidget
