package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.components.YAxis
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.handlers.SimplePanHandler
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
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget

private fun singleAxisChartUiLambda2_0_0(isInExpandedState: MutableState<Boolean>): Boolean = isInExpandedState.value

private fun singleAxisChartUiLambda2_0_1_0(
    onExpandingArea: (ZIotSingleAxisChartWidget, Boolean) -> Unit,
    widget: ZIotSingleAxisChartWidget
) {
    onExpandingArea.invoke(widget, widget.isExpand.not())
}

private fun singleAxisChartUiLambda2_0_4(chartTooltipState: MutableState<ZIotChartValueStateForList>): ZIotChartValueStateForList =
    chartTooltipState.value

private fun singleAxisChartUiLambda2_0_5_1_0(
    widget: ZIotSingleAxisChartWidget,
    contentColor: Color,
    onClickKpiBanner: (
        name: String,
        id: String,
        xAxis: String,
        chartMeasureData: MutableList<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: MutableList<Int>,
        isLive: Boolean,
        kpiName: String,
        showKpiBanner: Boolean,
        kpiConfig: MutableList<KpiConfig>,
        supportedCriteria: MutableList<String>,
        recordId: String,
        showActualData: Boolean,
        isShowSingleKpiBanner: Boolean
    ) -> Unit,
    chartKpiWidgetTitle: String,
    context: Context
): ComposeContainer {
    val chartContainer = ComposeContainer(context)
    // Saving is turned off only after the container is laid out, when it has a parent to walk;
    // doing it at construction would find no parent yet.
    chartContainer.post {
        disableRecyclerViewStateSaving(chartContainer)
    }
    // The container is rebuilt for each list item, so restoring saved view state could apply one
    // widget's chart state to another under a shared view id.
    chartContainer.setSaveEnabled(false)
    chartContainer.setSaveFromParentEnabled(false)
    chartContainer.setOnClickListener {
        onClickKpiBanner(
            widget.name,
            widget.id, widget.xAxis,
            widget.chartMeasureData,
            widget.period.value,
            widget.entityObject,
            widget.groupingType,
            widget.chartColorPalette,
            widget.isLive,
            chartKpiWidgetTitle,
            widget.showKpiBanner,
            widget.kpiConfig,
            widget.catagory,
            widget.recordId,
            widget.showActualData,
            widget.isShowSingleKpiBanner

        )
    }
    // The chart view consumes its own touches, so the container listener alone would not fire for
    // taps on the plot; both listeners pass the same arguments.
    chartContainer.chart.setOnClickListener {
        onClickKpiBanner(
            widget.name,
            widget.id, widget.xAxis,
            widget.chartMeasureData,
            widget.period.value,
            widget.entityObject,
            widget.groupingType,
            widget.chartColorPalette,
            widget.isLive,
            chartKpiWidgetTitle,
            widget.showKpiBanner,
            widget.kpiConfig,
            widget.catagory,
            widget.recordId,
            widget.showActualData,
            widget.isShowSingleKpiBanner
        )
    }
    chartContainer.tooltipView.setEnable(false)
    val chart = chartContainer.chart
    xAxisChart(chart, widget.xAxis, widget.catagory, widget.isLive, context, contentColor)
    // Only the first measure gets the left axis with the grid flag set to true; every later
    // measure goes on the right axis. The palette is indexed by measure position, so it must hold
    // at least as many colours as chartMeasureData or this throws.
    widget.chartMeasureData.forEachIndexed { index, element ->
        if (index == 0) {
            val chart = chartContainer.chart
            yAxisChart(
                chart,
                element,
                index,
                widget.chartMeasureData.size,
                YAxis.AxisDependency.LEFT,
                true,
                widget.chartColorPalette[index],
                context = context,
                textColor = contentColor

            )
        } else {
            val chart = chartContainer.chart
            yAxisChart(
                chart, element, index, widget.chartMeasureData.size, YAxis.AxisDependency.RIGHT, false,
                widget.chartColorPalette[index], context = context, textColor = contentColor
            )
        }
    }
    chartContainer.chart.scrollEventListener.handler = SimplePanHandler()
    val legend = chartContainer.legend
    legend.setOrientation(LegendView.Orientation.HORIZONTAL)
    legend.formProperties.setType(MarkerShape.MarkerType.CUSTOM)
    legend.formProperties.setCustomMarkerRenderer(LegendMarkerRenderer())
    legend.labelProp.typeface =
        ResourcesCompat.getFont(context, R.font.roboto_medium)
    legend.labelProp.color = contentColor.toArgb()
    legend.labelProp.textSize = 10
    legend.setPosition(LegendView.Position.BOTTOM)
    chartContainer.tooltipView.setEnable(false)
    // The x-axis title is set only for time grouping. A non-empty globalPeriodKey overrides the
    // widget's own period label, but only when the widget follows the global period.
    if (widget.groupingType == "time") {
        if (widget.isGlobalPeriod) {
            if (widget.globalPeriodKey.isEmpty())
                // This cast throws if period.value is null or not a PeriodObject.
                chartContainer.chart.xAxis.setAxisTitle((widget.period.value as PeriodObject).label)
            else
                chartContainer.chart.xAxis.setAxisTitle(widget.globalPeriodKey)
        } else {
            chartContainer.chart.xAxis.setAxisTitle((widget.period.value as PeriodObject).label)
        }
    }
    return chartContainer
}

/**
 * Wires the tooltip listener and pan handling by chart type, then styles the legend. Types other
 * than the four listed get no listener and no pan handler, but the legend is still styled.
 */
internal fun getTooltipView(
    chartContainer: ComposeContainer,
    chart: ZChart,
    type: String,
    isLegendShow: Boolean,
    context: Context,
    textColor: Color
) {

    val legend = chartContainer.legend
    when (type) {

        "horizontal_bar" -> {
            chartContainer.tooltipView.setDataChangeListener(HorizontalListener(chart))
            chart.scrollEventListener.handler = SimplePanHandler()
            // Horizontal bars are drawn as a rotated chart, so they use their own listener rather
            // than the column one.
            chart.isRotated = true

        }

        "vertical_bar" -> {
            chartContainer.tooltipView.setDataChangeListener(ColumnChartListener(chart))
            chart.scrollEventListener.handler = SimplePanHandler()

        }

        "area" -> {
            chartContainer.tooltipView.setDataChangeListener(AreaListener(chart))
            chart.scrollEventListener.handler = SimplePanHandler()

        }

        "line" -> {
            chartContainer.tooltipView.setDataChangeListener(LineListener(chart))
            chart.scrollEventListener.handler = SimplePanHandler()

        }

    }
    // The tooltip stays disabled even after a listener is set; the listener only takes effect once
    // the tooltip is enabled elsewhere.
    chartContainer.tooltipView.setEnable(false)
    legend.setOrientation(LegendView.Orientation.HORIZONTAL)
    legend.setEnable(isLegendShow)
    legend.formProperties.setType(MarkerShape.MarkerType.CUSTOM)
    legend.formProperties.setCustomMarkerRenderer(LegendMarkerRenderer())
    legend.labelProp.color = textColor.toArgb()
    // Resources.getFont needs API 26, unlike the ResourcesCompat call used for the single-axis
    // chart.
    legend.labelProp.typeface =
        context.resources.getFont(R.font.roboto_medium)
    legend.labelProp.textSize = 10
    legend.setPosition(LegendView.Position.BOTTOM)
    // Legend layout is suppressed once styling is done, so later changes may not relayout the
    // legend until suppression is lifted.
    legend.suppressLayout(true)
}

@Composable
fun StackedChartUi(
    aWidget: ZIotStackedChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        name: String,
        id: String,
        xAxis: String,
        chartMeasureData: MutableList<ZIotChartAxisData>,
        period: PeriodObject?,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: MutableList<Int>,
        isLive: Boolean,
        kpiName: String,
        showKpiBanner: Boolean,
        kpiConfig: MutableList<KpiConfig>,
        supportedCriteria: MutableList<String>,
        recordId:String,
        showActualData:Boolean,
        isShowSingleKpiBanner:Boolean

    ) -> Unit,
    periodOnclick: (s: String, channelId: String, widgetId: String, chartWidget: ZIotChartWidget) -> Unit,
    expandOnclick: (iotWidget: ZIotChartWidget, isExpand: Boolean) -> Unit
) {
    // The period is read once per composition and passed to the content block, so the card body
    // and its period control use the same value.
    val period = aWidget.period
    val currentContext = LocalContext.current
    // A tap anywhere on the card opens details; the chart type is passed so the handler can tell
    // which kind of stacked chart was tapped.
    CommonCard(
        onCardClick = {
            stackedChartUiLambda1_0(onDetailsNavigationClick, aWidget, chartType)
        }
    ) {
        stackedChartUiLambda2(aWidget, expandOnclick, onDetailsNavigationClick, chartType, periodOnclick, period)
    }
}
