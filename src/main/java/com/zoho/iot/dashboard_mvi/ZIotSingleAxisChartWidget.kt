/*
 * Holds the settings and changing state of a single-axis chart widget as one value of type
 * ZIotChartWidget. Fields wrapped in Compose MutableState can be updated and observed in place.
 * The rest are fixed when the object is built, except the reassignable catagory and minMaxList
 * lists.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import com.drararex.core.viz.ZChart

/**
 * Because this is a data class, copy() makes a new widget that keeps the same MutableState
 * objects, so a state change made through one copy shows in the other.
 */
data class ZIotSingleAxisChartWidget(
    val name: String,
    val xAxis: String,
    val groupingType: String,
    val chartState: MutableState<ZIotChartValueStateForList>,
    val isLive: Boolean,
    val isShow: Boolean,
    val id: String,
    val recordId: String,
    val showKpiBanner: Boolean,
    val kpiConfig: List<KpiConfig>,
    var catagory: List<String>,
    val period: MutableState<PeriodObject>,
    val chartMeasureData: List<ZIotChartAxisData>,
    val entityObject: EntityObject,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val zChart: ZChart?,
    val isLiveStream: MutableState<Boolean>,
    val isExpand: Boolean,
    var minMaxList: List<Pair<Double, Double>>,
    val globalPeriodKey: String,
    val showActualData: Boolean,
    val isShowSingleKpiBanner: Boolean
) : ZIotChartWidget
