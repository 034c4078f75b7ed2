/*
 * Holds the settings and live state of one heat map chart widget as a data class implementing
 * ZIotChartWidget; all properties are read-only except the category and min/max lists.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.chartutils.HeatmapColorSettings

/**
 * chartState and period are Compose MutableState holders, so composables that read them recompose
 * when their values change, and copy() shares the same holders. minMaxList defaults to one pair of
 * nulls rather than an empty list.
 */
data class ZIotHeatMapChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData : List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueState>,
    val period: MutableState<PeriodObject>,
    val heatMapColorSetting: HeatmapColorSettings,
    val entityObject: EntityObject,
    val groupingType: String,
    val isLive: Boolean,
    val isShow: Boolean,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isExpand: Boolean,
    var catagory: List<String> = listOf(),
    var minMaxList : List<Pair<Double?,Double?>> = mutableListOf(Pair(null, null)),
    val showActualData: Boolean) :ZIotChartWidget
