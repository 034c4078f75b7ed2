package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.zoho.charts.plot.components.YAxis
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget

private fun horizontalChartExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun toggleHorizontalChartExpand(
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit,
    widget: ZIotHorizontalChartWidget
) {
    // Passes the inverse of the widget's current flag, so each call flips expanded and collapsed.
    expandOnclick(widget, !widget.isExpand)
}

private fun horizontalChartValue(state: MutableState<ZIotChartValueStateForList>): ZIotChartValueStateForList =
    state.value

private fun createHorizontalChartContainer(
    widget: ZIotHorizontalChartWidget,
    textColor: Color,
    onDetailsNavigationClick: (
        name: String,
        widgetId: String,
        xAxis: String,
        chartMeasureData: List<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: List<Int>,
        isLive: Boolean,
        chartType: String,
        hasKpiBanner: Boolean,
        kpiConfig: List<KpiConfig>,
        category: List<String>,
        recordId: String,
        enableShowActualData: Boolean,
        isShowSingleKpiBanner: Boolean
    ) -> Unit,
    chartType: String,
    context: Context
): ComposeContainer {
    // Builds a fresh chart container with saving turned off, so a recycled list row never restores
    // another widget's chart state.
    val chartContainer = ComposeContainer(context)

    // Disable state saving on the view and in the parent
    chartContainer.isSaveEnabled = false
    chartContainer.isSaveFromParentEnabled = false
    // Deferred with post so it runs after the container is attached and has a parent; the
    // RecyclerView ancestor to disable saving on may not exist yet at creation time.
    chartContainer.post {
        disableRecyclerViewStateSaving(chartContainer)
    }

    // Both the container and the inner chart get the same navigation listener because the chart
    // consumes its own touches; without the second one, taps on the plot area would not navigate.
    chartContainer.setOnClickListener {
        onDetailsNavigationClick(
            widget.name,
            widget.id,
            widget.xAxis,
            widget.chartMeasureData,
            widget.period.value,
            widget.entityObject,
            widget.groupingType,
            widget.chartColorPalette,
            widget.isLive,
            chartType,
            widget.showKpiBanner,
            widget.kpiConfig,
            widget.catagory,
            widget.recordId,
            widget.showActualData,
            widget.isShowSingleKpiBanner
        )
    }

    //Bar Chart Container
    chartContainer.chart.setOnClickListener {
        onDetailsNavigationClick(
            widget.name,
            widget.id,
            widget.xAxis,
            widget.chartMeasureData,
            widget.period.value,
            widget.entityObject,
            widget.groupingType,
            widget.chartColorPalette,
            widget.isLive,
            chartType,
            widget.showKpiBanner,
            widget.kpiConfig,
            widget.catagory,
            widget.recordId,
            widget.showActualData,
            widget.isShowSingleKpiBanner
        )
    }

    //XAxis
    horizontalXAxisChart(
        chartContainer.chart,
        widget.xAxis,
        context,
        textColor
    )

    //YAxis
    widget.chartMeasureData.forEachIndexed { index, it ->
        if(it.customYAxis.isSingleYaxis) {
            // With a single shared y axis only the first measure draws an axis, on the right;
            // later measures plot against it with no axis of their own.
            if (index == 0) {
                // Each call indexes chartColorPalette by the measure index, so the palette must
                // hold at least as many colours as chartMeasureData has entries.
                horizontalYAxisChart(
                    chartContainer.chart,
                    it,
                    index,
                    widget.chartMeasureData.size,
                    YAxis.AxisDependency.RIGHT,
                    true,
                    widget.chartColorPalette[index],
                    context,
                    textColor
                )
            }
        }else {
            // With separate axes the first measure takes the right side and every later one the
            // left, so three or more measures stack their axes on the left.
            if (index == 0) {
                horizontalYAxisChart(
                    chartContainer.chart,
                    it,
                    index,
                    widget.chartMeasureData.size,
                    YAxis.AxisDependency.RIGHT,
                    true,
                    widget.chartColorPalette[index],
                    context,
                    textColor
                )
            } else {
                horizontalYAxisChart(
                    chartContainer.chart,
                    it,
                    index,
                    widget.chartMeasureData.size,
                    YAxis.AxisDependency.LEFT,
                    false,
                    widget.chartColorPalette[index],
                    context,
                    textColor
                )
            }
        }
    }

    //Legend
    if (widget.chartMeasureData.size > 1) {
        // The flag passed for the horizontal_bar tooltip is true only when there are two or more
        // measures.
        getTooltipView(
            chartContainer,
            chartContainer.chart,
            "horizontal_bar",
            true,
            context,
            textColor
        )
    } else {
        getTooltipView(
            chartContainer,
            chartContainer.chart,
            "horizontal_bar",
            false,
            context,
            textColor
        )
    }

    // XAxis Title
    if (widget.groupingType == "time") {
        // For time grouping under a global period, the global key wins as the x axis title; an
        // empty key falls back to the period label, the same label used when the period is local.
        if (widget.isGlobalPeriod) {
            if (widget.globalPeriodKey.isEmpty())
                chartContainer.chart.xAxis.axisTitle = widget.period.value.label
            else
                chartContainer.chart.xAxis.axisTitle = widget.globalPeriodKey
        } else {
            chartContainer.chart.xAxis.axisTitle = widget.period.value.label
        }
    }

    return chartContainer
}


private fun lineChartPeriod(state: MutableState<PeriodObject>): PeriodObject = state.value

@Composable
fun LineChartUi(
    aWidget: ZIotLineChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        name: String,
        widgetId: String,
        xAxis: String,
        chartMeasureData: List<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: List<Int>,
        isLive: Boolean,
        chartType: String,
        hasKpiBanner: Boolean,
        kpiConfig: List<KpiConfig>,
        category: List<String>,
        recordId: String,
        enableShowActualData: Boolean,
        enableShowSingleKpiBanner: Boolean
    ) -> Unit,
    periodOnclick: (String, String, String, widget: ZIotChartWidget) -> Unit,
    expandOnclick: (widget: ZIotChartWidget, collapseAll: Boolean) -> Unit
) {
    // The MutableState is passed down, not its value, so lineChartContent can read the current
    // period itself.
    val period = aWidget.period
    val context = LocalContext.current
    // The card's navigation callback reads period.value at click time, so it reports the period
    // selected when tapped, not the one at composition.
    CommonCard(
        onDetailsNavigationClick = {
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
        },
        content = {
            lineChartContent(
                aWidget,
                expandOnclick,
                periodOnclick,
                period,
                onDetailsNavigationClick,
                chartType,
                context
            )
        }
    )
}
