/*
 * Bundles what a chart widget detail request needs: the widget fields shared through
 * WidgetDetailRequestParam, plus chart-specific axis, period, entity, grouping, colour, live-mode
 * and measure settings.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates a serializer for this class, so PeriodObject,
 * EntityObject and ZIotChartAxisData also need serializers.
 */
@Serializable
data class ChartWidgetDetailRequestParam(
    override val gateWayName: String,
    override val widgetName: String,
    override val widgetId: String,
    override val commandId: String,
    override val style: String,
    val xAxisName : String,
    val period : PeriodObject,
    val entityObject : EntityObject,
    val groupType : String,
    val colors : List<Int>,
    val isLive : Boolean,
    val chartType : String,
    val measureData : List<ZIotChartAxisData>
) : WidgetDetailRequestParam
