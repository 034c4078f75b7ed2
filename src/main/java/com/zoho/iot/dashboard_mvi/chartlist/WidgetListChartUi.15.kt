package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.compose.runtime.MutableState
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.dashboard_mvi.ChartDataMapForList
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.PieAndDonutValueEntry
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget

private fun toggleDonutExpand(
    updateExpandState: (ZIotDonutChartWidget, Boolean) -> Unit,
    widget: ZIotDonutChartWidget
) {
    // Flips the widget's current flag; the caller's callback applies the new state.
    updateExpandState.invoke(widget, !widget.isExpand)
}

private inline fun donutChartValueState(valueState: MutableState<ZIotChartValueStateForList>) =valueState.value

private inline fun donutChartEntry(firstEntry: MutableState<PieAndDonutValueEntry?>) = firstEntry.value

private fun Context.createDonutContainer(
    data: ChartDataMapForList,
    widget: ZIotDonutChartWidget,
    chartClick: (String, String, String, List<ZIotChartAxisData>, Any?, EntityObject, String, List<Int>, Boolean?, String, Boolean, List<KpiConfig>, String?, String?, Boolean?, Boolean) -> Unit,
    widgetId: String
): ComposeContainer {
    val container = ComposeContainer(this)
    // Deferred with post so it runs after the container is attached to a parent, where the
    // RecyclerView it looks for exists.
    container.post {
        disableRecyclerViewStateSaving(container)
    }
    // Both save flags are off so a recycled list item never restores chart state saved by another
    // widget under the same view id.
    container.isSaveEnabled = false
    container.isSaveFromParentEnabled = false
    container.setOnClickListener {
        donutContainerClick(
            chartClick,
            widget,
            widgetId,
            it
        )
    }
    // The chart view handles its own touches, so it needs its own listener; without it, taps on
    // the plot would not reach the container's click handler.
    container.chart.setOnClickListener {
        donutChartClick(
            chartClick,
            widget,
            widgetId,
            it
        )
    }
    container.legend.setEnable(false)
    container.tooltipView.setEnable(false)
    val chartData = ChartData(data.chartData)
    chartData.valueTextColor = Color.WHITE
    chartData.valueTextSize = 8f
    container.chart.setData(chartData, true)
    val plot = container.chart

    donutChartPlotOption(plot)
    container.updateContainerLayout()
    // Data is notified before the chart is redrawn so the plot reads the new values rather than
    // stale ones.
    container.chart.data.notifyDataChanged()
    container.chart.notifyDataSetChanged(true)
    // The axis title is set only for time grouping; it assumes period.value is a PeriodObject and
    // throws ClassCastException otherwise.
    if (widget.groupingType == "time") {
        val xAxis = container.chart.xAxis
        xAxis.axisTitle = (widget.period.value as PeriodObject).label
    }
    return container
}

private fun donutContainerClick(
    chartClick: (String, String, String, List<ZIotChartAxisData>, Any?, EntityObject, String, List<Int>, Boolean?, String, Boolean, List<KpiConfig>, String?, String?, Boolean?, Boolean) -> Unit,
    widget: ZIotDonutChartWidget,
    widgetId: String,
    it: View
) {
    // Passes a single placeholder KpiConfig and false for both flags, so this widget reports no
    // real KPI settings.
    chartClick.invoke(
        widget.name,
        widget.id,
        widget.xAxis,
        widget.chartMeasureData,
        widget.period.value,
        widget.entityObject,
        widget.groupingType,
        widget.chartColorPalette,
        widget.isLive,
        widgetId,
        false,
        listOf(KpiConfig(0, "", "", "")),
        widget.catagory,
        widget.recordId,
        widget.showActualData,
        false
    )
}

private fun donutChartClick(
    chartClick: (String, String, String, List<ZIotChartAxisData>, Any?, EntityObject, String, List<Int>, Boolean?, String, Boolean, List<KpiConfig>, String?, String?, Boolean?, Boolean) -> Unit,
    widget: ZIotDonutChartWidget,
    widgetId: String,
    it: View
) {
    // Sends the same arguments as a container tap, so both tap targets open the same detail.
    chartClick.invoke(
        widget.name,
        widget.id,
        widget.xAxis,
        widget.chartMeasureData,
        widget.period.value,
        widget.entityObject,
        widget.groupingType,
        widget.chartColorPalette,
        widget.isLive,
        widgetId,
        false,
        listOf(KpiConfig(0, "", "", "")),
        widget.catagory,
        widget.recordId,
        widget.showActualData,
        false
    )
}
