package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * The chart and period states are MutableState, so copies of this data class share them, and a
 * write through one copy shows in every copy. The minMaxList default holds one pair of nulls, not
 * an empty list.
 */
data class ZIotSankeyChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    override val recordId: String,
    override val chartMeasureData: List<ZIotChartAxisData>,
    override val chartState: MutableState<ZIotChartValueState>,
    override val period: MutableState<PeriodObject>,
    override val entityObject: EntityObject,
    override val groupingType: String,
    override val isLive: Boolean,
    override val isShow: Boolean,
    override val chartColorPalette: List<Int>,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isExpand: Boolean,
    override var catagory: List<String> = emptyList(),
    override var minMaxList: List<Pair<Double?, Double?>> = mutableListOf(Pair(null, null)),
    val showActualData: Boolean
):ZIotChartWidget
