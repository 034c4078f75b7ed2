package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.zoho.charts.plot.components.YAxis
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget

private fun readBooleanState(state: MutableState<Boolean>) = state.value

private fun toggleLineExpand(
    lineExpand: (ZIotChartWidget, Boolean) -> Unit,
    widget: ZIotLineChartWidget,
) {
    lineExpand(widget, !widget.isExpand)
}

private fun readChartValueState(state: MutableState<ZIotChartValueStateForList>) = state.value

private fun createLineChartContainer(
    widget: ZIotLineChartWidget,
    textColor: Color,
    chartCallback: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    metaData: String,
    context: Context,
): ComposeContainer {

    val chartContainer = ComposeContainer(context)
    // Runs after the view is attached, so the call sees the container once it is in the hierarchy
    // rather than during construction.
    chartContainer.apply { post { disableRecyclerViewStateSaving(this) } }
    // Instance state is turned off for the container and its parent chain, since a recycled list
    // item would otherwise restore chart state that belongs to a different widget.
    chartContainer.isSaveEnabled = false
    chartContainer.isSaveFromParentEnabled = false
    chartContainer.setOnClickListener {
        chartCallback(
            widget.name,
            widget.id,
            widget.xAxis,
            widget.chartMeasureData,
            widget.period.value,
            widget.entityObject,
            widget.groupingType,
            widget.chartColorPalette,
            widget.isLive,
            metaData,
            widget.showKpiBanner,
            widget.kpiConfig,
            widget.catagory,
            widget.recordId,
            widget.showActualData,
            widget.isShowSingleKpiBanner
        )
    }
    // The inner chart consumes touches itself, so it needs its own listener; with only the
    // container listener, taps on the plot area would never open the details.
    chartContainer.chart.setOnClickListener {
        chartCallback(
            widget.name,
            widget.id,
            widget.xAxis,
            widget.chartMeasureData,
            widget.period.value,
            widget.entityObject,
            widget.groupingType,
            widget.chartColorPalette,
            widget.isLive,
            metaData,
            widget.showKpiBanner,
            widget.kpiConfig,
            widget.catagory,
            widget.recordId,
            widget.showActualData,
            widget.isShowSingleKpiBanner
        )
    }
    // A minimum X scale of 1 keeps the user from zooming out past the full data range.
    chartContainer.chart.viewPortHandler.setMinimumScaleX(1f)
    val chart = chartContainer.chart
    xAxisChart(chart, widget.xAxis, widget.catagory, widget.isLive, context, textColor)
    // The first measure gets the left axis and every later measure the right axis; each takes the
    // palette colour at its own index, so the palette must have at least as many entries as there
    // are measures.
    widget.chartMeasureData.forEachIndexed { index, measureData ->
        if (index == 0) {
            yAxisChart(
                chart,
                measureData,
                index,
                widget.chartMeasureData.size,
                YAxis.AxisDependency.LEFT,
                true,
                widget.chartColorPalette[index].toInt(),
                true,
                context,
                textColor
            )
        } else {
            yAxisChart(
                chart,
                measureData,
                index,
                widget.chartMeasureData.size,
                YAxis.AxisDependency.RIGHT,
                false,
                widget.chartColorPalette[index].toInt(),
                true,
                context,
                textColor,
            )
        }
    }

    // The tooltip shows a legend only when several measures are plotted
    if (widget.chartMeasureData.size > 1) {
        getTooltipView(chartContainer, chartContainer.chart, "line", true, context, textColor)
    } else {
        getTooltipView(chartContainer, chartContainer.chart, "line", false, context, textColor)
    }

    // The X axis is titled only for time grouping; other groupings keep whatever title the axis
    // setup gave.
    if (widget.groupingType == "time") {
        if (widget.isGlobalPeriod) {
            // An empty global period key falls back to the widget's own period label, so the title
            // is never left blank.
            if (widget.globalPeriodKey.isEmpty()) {
                chartContainer.chart.xAxis.axisTitle = widget.period.value.label
            } else
                chartContainer.chart.xAxis.axisTitle = widget.globalPeriodKey
        } else {
            chartContainer.chart.xAxis.axisTitle = widget.period.value.label
        }
    }
    return chartContainer
}

@Composable
fun AreaChartUi(
    aWidget: ZIotAreaChartWidget,
    chartType: String,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit,
) {
    val period = aWidget.period
    val context = LocalContext.current
    // Keyed on the widget, callback and chart type so the lambda is rebuilt when any of them
    // changes; the period is read when the click happens, so a changed period needs no new lambda.
    val onDetailsClick = remember(aWidget, onDetailsNavigationClick, chartType) {
        {
            onDetailsNavigationClick(
                aWidget.name,
                aWidget.id,
                aWidget.xAxis,
                aWidget.chartMeasureData,
                aWidget.period.value,
                aWidget.entityObject,
                aWidget.groupingType,
                aWidget.chartColorPalette,
                aWidget.isLive,
                chartType,
                aWidget.showKpiBanner,
                aWidget.kpiConfig,
                aWidget.catagory,
                aWidget.recordId,
                aWidget.showActualData,
                aWidget.isShowSingleKpiBanner
            )
        }
    }
    // Tapping the card opens details with the chart type passed in place of the metadata string.
    CommonCard(onDetailsClick = onDetailsClick) {
        areaChartUiBody(aWidget, expandOnclick, periodOnclick, period, onDetailsNavigationClick, chartType, context)
    }
}

private fun readPeriodState(state: MutableState<PeriodObject>) = state.value
