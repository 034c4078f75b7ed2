/*
 * Describes one stacked chart widget. It pairs fixed settings (axes, grouping, colour palette,
 * display flags) with chart values and a period held in Compose MutableState, so those two can
 * change in place and prompt recomposition wherever they are read.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * minMaxList starts with a single (null, null) pair; catagory and minMaxList are var and can be
 * reassigned after construction.
 */
data class ZIotStackedChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueStateForList>,
    val period: MutableState<PeriodObject?>,
    val entityObject: EntityObject,
    val groupingType: String,
    val isLive: Boolean,
    val isShow: Boolean,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isExpand: Boolean,
    var catagory: List<String> = emptyList(),
    var minMaxList: MutableList<Pair<Double?, Double?>> = mutableListOf(
        Pair(null, null)
    ),
    val showActualData: Boolean,
) : ZIotChartWidget
