package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.legend.LegendView
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget

private fun toggleStackedChartExpand(
    onExpandClick: (ZIotChartWidget, Boolean) -> Unit,
    widget: ZIotStackedChartWidget
) {
    // Sends the opposite of the current expand state; the widget's state changes only through the
    // callback.
    onExpandClick(widget, !widget.isExpand)
}

private fun stackedChartValueState(state: MutableState<ZIotChartValueStateForList>) = state.value

private fun createStackedChartContainer(
    widget: ZIotStackedChartWidget,
    labelColor: Color,
    onClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>?, String, Boolean, Boolean) -> Unit,
    chartType: String,
    context: Context
) = ComposeContainer(context).apply {
    // Posted so that it runs after the container is attached and laid out, when the recycler state
    // can be reached.
    post {
        disableRecyclerViewStateSaving(this)
    }
    // State saving is turned off so that a restored view state cannot override the widget's
    // current data when the container is rebuilt.
    isSaveEnabled = false
    isSaveFromParentEnabled = false

    // Both the container and the chart open the detail screen of this widget
    setOnClickListener {
        onClick(
            widget.name, widget.id, widget.xAxis, widget.chartMeasureData,
            widget.period.value, widget.entityObject, widget.groupingType,
            widget.chartColorPalette, widget.isLive, chartType,
            false, listOf(KpiConfig(0, "", "", "")), emptyList(),
            widget.recordId,widget.showActualData,false
        )
    }

    chart.setOnClickListener {
        onClick(
            widget.name, widget.id, widget.xAxis, widget.chartMeasureData,
            widget.period.value, widget.entityObject, widget.groupingType,
            widget.chartColorPalette, widget.isLive, chartType,
            false, listOf(KpiConfig(0, "", "", "")), emptyList(),
            widget.recordId,widget.showActualData,false
        )
    }

    tooltipView.isEnable = false

    legend.isEnable = true

    with(chart) {

        xAxisChart(
            this, widget.xAxis,
            emptyList(), widget.isLive, context, labelColor
        )

        for ((index, axis) in widget.chartMeasureData.withIndex()) {

            // Each measure gets its own y axis, and the index and the measure count let every axis
            // pick its place among them.
            stackedYAxisChart(
                this,
                axis, index, widget.chartMeasureData.size, context,labelColor
            )
        }
    }

    with(legend) {
        orientation = LegendView.Orientation.HORIZONTAL
        formProperties.type = MarkerShape.MarkerType.CUSTOM
        formProperties.customMarkerRenderer = LegendMarkerRenderer()
        labelProp.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        labelProp.color = labelColor.toArgb()
        labelProp.textSize = 10
        position = LegendView.Position.BOTTOM
    }

    tooltipView.isEnable = false
    // Only time-grouped charts get the selected period's label as the x axis title; other
    // groupings keep their own x axis setup.
    if(widget.groupingType=="time"){
        with(chart) {
            xAxis.axisTitle = (widget.period.value as PeriodObject).label
        }
    }
}

private fun updateStackedChartContainer(
    widget: ZIotStackedChartWidget,
    state: MutableState<ZIotChartValueStateForList>,
    container: ComposeContainer
) {
    val chartState = stackedChartValueState(state)

    with(container) {

        // Casts the state to Success without checking, so this must only run once the list state
        // holds loaded data; any other state throws ClassCastException.
        val chartData = ChartData(
            (chartState as ZIotChartValueStateForList.Success)
                .data
                .chartData
        )
        // The x formatter is built from this same ChartData instance, so labels follow the entries
        // set below.
        chart.xAxis.setValueFormatter(MultiBarXValueFormatter(chartData))
        chartData.valueTextSize=10f
        // With no measures there is no customYAxis to read, and the data keeps the library's
        // default value drawing.
        if (widget.chartMeasureData.isNotEmpty()) {
            // The first measure's hideChartValues setting applies to every dataset of the stacked
            // chart.
            chartData.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
        }

        chart.setData(
            chartData, true
        )
        // Plot options are applied after setData so they act on the data just set.
        chart.stackedChartPlotOption()
        updateContainerLayout()
        // The data is refreshed before the chart, so that the chart recomputes its bounds from
        // up-to-date data.
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged(true)
        // Scroll to the latest entry
        if (chart.data.dataSets.isNotEmpty() && chart.data.dataSets[0].values.isNotEmpty()) {
            // Uses the last entry of the first dataset only; the stacked datasets are expected to
            // share the same x positions.
            val lastX = chart.data.dataSets[0].values.last().x
            chart.moveViewToX(lastX)
        }
    }
}


@Composable
fun PieChartUi(
    aWidget: ZIotPieChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        label: String,
        id: String,
        xAxis: String,
        charts: List<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: List<Int>,
        isLiveData: Boolean,
        chartType: String,
        isTabledata: Boolean,
        listKpi: List<KpiConfig>,
        catagory: List<String>?,
        recordId: String,
        showActualData: Boolean,
        isAdvanceWidget: Boolean
    ) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit
) {

    val period by aWidget.period

    // Same detail navigation as the stacked chart, with this widget's categories passed where the
    // stacked chart sends an empty list.
    CommonCard(
        onClick = {
            onDetailsNavigationClick(
                aWidget.name, aWidget.id, aWidget.xAxis, aWidget.chartMeasureData,
                aWidget.period.value,
                aWidget.entityObject, aWidget.groupingType,
                aWidget.chartColorPalette, aWidget.isLive,
                chartType, false, listOf(KpiConfig(0, "", "", "")),
                aWidget.catagory, aWidget.recordId, aWidget.showActualData,false
            )
        }
    ) {
        PieChartCardContent(aWidget, expandOnclick, periodOnclick, period, onDetailsNavigationClick, chartType)
    }
}
