/*
 * Bundles what one Sankey detail chart widget needs: labels, measures, grouping and colours, plus
 * Compose MutableState holders so chart value and period updates reach readers.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueState

/**
 * catagory is the only var property and defaults to an empty list, so it can be reassigned after
 * construction.
 */
data class ZIotSankeyDetailChartWidget(
    val name: String,
    val xAxis: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val chartState:MutableState<ZIotChartValueState>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val groupingType: String,
    val chartColorPalette: List<Int>,
    var catagory: List<String> = emptyList(),

)
