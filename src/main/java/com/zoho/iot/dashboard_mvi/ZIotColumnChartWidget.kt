/*
 * Holds one column chart widget's configuration together with the Compose state it draws from.
 * Because chartState, period and isLiveStream are MutableState, writing their value notifies any
 * composition reading them.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import com.drararex.core.viz.ZChart
import kotlin.Pair

/**
 * catagory and minMaxList are var, so they can be reassigned after construction. As constructor
 * properties they still count in the generated equals, hashCode and copy.
 */
data class ZIotColumnChartWidget (
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData:List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueStateForList>,
    val period: MutableState<PeriodObject>,
    var catagory: List<String>,
    val entityObject: EntityObject,
    val showKpiBanner: Boolean,
    val kpiConfig: List<KpiConfig>,
    val groupingType: String,
    val isLive: Boolean,
    val isShow: Boolean,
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
): ZIotChartWidget
