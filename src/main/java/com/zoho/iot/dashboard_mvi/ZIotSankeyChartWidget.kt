/*
 * Holds one Sankey chart widget's configuration. Chart values and period sit in Compose
 * MutableState holders, so composables that read them recompose when they change.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Only catagory and minMaxList can be reassigned. minMaxList starts as one pair of nulls, not an
 * empty list.
 */
data class ZIotSankeyChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueState>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val groupingType: String,
    val isLive: Boolean,
    val isShow: Boolean,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isExpand: Boolean,
    var catagory: List<String> = emptyList(),
    var minMaxList: List<Pair<Double?, Double?>> = mutableListOf(Pair(null, null)),
    val showActualData: Boolean
):ZIotChartWidget
