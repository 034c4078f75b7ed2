/*
 * Holds one horizontal chart widget's fixed settings together with Compose MutableState holders
 * for its chart values, period, auxiliaries data and live stream flag, so any composable reading
 * those states recomposes when they are written.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import com.drararex.core.viz.ZChart

/**
 * catagory and minMaxList are var and can be reassigned in place; copy() is shallow, so a copy
 * shares the same MutableState objects as the original.
 */
data class ZIotHorizontalChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val recordId: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartState: MutableState<ZIotChartValueStateForList>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val groupingType: String,
    val isLive: Boolean,
    var catagory: List<String>,
    val showKpiBanner: Boolean,
    val kpiConfig: List<KpiConfig>,
    val isShow: Boolean,
    val chartColorPalette: List<Int>,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val zChart: ZChart?,
    val auxiliariesData: MutableState<List<AuxiliariesData>>,
    val isLiveStream: MutableState<Boolean>,
    val isExpand: Boolean,
    var minMaxList: List<Pair<Double, Double>>,
    val globalPeriodKey: String,
    val showActualData: Boolean,
    val isShowSingleKpiBanner: Boolean,
    // Pinch (and double tap) zoom off keeps the list chart to zooming along x; the parser leaves it false.
    val disablePinchToZoom: Boolean = false
) : ZIotChartWidget
