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
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget

private fun MutableState<Boolean>.areaChartExpanded() = value

/**
 * Passes the inverse of the widget's current isExpand, so each call requests the opposite state.
 */
private fun ((ZIotAreaChartWidget, Boolean) -> Unit).areaChartToggleExpand(
    widget: ZIotAreaChartWidget,
) = this.invoke(widget, !widget.isExpand)

private fun MutableState<ZIotChartValueStateForList>.areaChartValueState() = value

private fun areaChartContainer(
    widget: ZIotAreaChartWidget,
    transparentWidget: Color,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    chartType: String,
    context: Context,
): ComposeContainer = ComposeContainer(context).apply {
    // Posted so it runs once the container is attached, after the recycler view state would
    // otherwise be restored.
    post { disableRecyclerViewStateSaving(this) }
    // Saving is turned off on the container and through its parent so a recycled row cannot
    // restore another widget's chart state.
    isSaveEnabled = false
    isSaveFromParentEnabled = false

    setOnClickListener {
        onDetailsNavigationClick.invoke(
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

    // The chart takes its own touches, so it needs the same navigation handler as the container or
    // taps on the plot would do nothing.
    chart.setOnClickListener {
        onDetailsNavigationClick.invoke(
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
    chart.viewPortHandler.apply {
        // A minimum x scale of 1 keeps the list chart from being zoomed out past its full data
        // range.
        setMinimumScaleX(1f)
    }

    xAxisChart(
        chart,
        widget.xAxis,
        widget.catagory,
        widget.isLive,
        context,
        transparentWidget
    )

    // The first measure uses the left axis and the rest the right axis. chartColorPalette must
    // hold at least as many entries as chartMeasureData, or indexing throws.
    widget.chartMeasureData.forEachIndexed { index, it ->
        if (index == 0) {
            yAxisChart(
                chart,
                it,
                index,
                widget.chartMeasureData.size,
                YAxis.AxisDependency.LEFT,
                true,
                widget.chartColorPalette[index],
                true,
                context,
                transparentWidget
            )
        } else {
            yAxisChart(
                chart,
                it,
                index,
                widget.chartMeasureData.size,
                YAxis.AxisDependency.RIGHT,
                false,
                widget.chartColorPalette[index],
                true,
                context,
                transparentWidget
            )
        }
    }

    // The flag passed to the tooltip is true only when more than one measure is plotted.
    if (widget.chartMeasureData.size > 1) {
        getTooltipView(this, chart, "area", true, context, transparentWidget)
    } else {
        getTooltipView(
            this,
            chart,
            "area",
            false,
            context,
            transparentWidget
        )
    }

    // The x-axis title is set only for time grouping; other grouping types keep whatever title
    // xAxisChart set.
    if (widget.groupingType == "time") {
        if (widget.isGlobalPeriod) {
            // A global period with an empty key falls back to the widget's own period label, the
            // same as a non-global period.
            if (widget.globalPeriodKey.isEmpty()) {
                chart.xAxis.setAxisTitle(widget.period.value.label)
            } else {
                chart.xAxis.setAxisTitle(widget.globalPeriodKey)
            }
        } else {
            chart.xAxis.setAxisTitle(widget.period.value.label)
        }
    }
}

/**
 * Card for a single-axis chart widget; tapping anywhere on the card opens the details view with
 * the widget's current period value.
 */
@Composable
fun SingleAxisChartUi(
    aWidget: ZIotSingleAxisChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        String,
        String,
        String,
        List<ZIotChartAxisData>,
        PeriodObject,
        EntityObject,
        String,
        List<Int>,
        Boolean,
        String,
        Boolean,
        List<KpiConfig>,
        List<String>,
        String,
        Boolean,
        Boolean
    ) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit,
) {
    // The period state object itself is passed down, not its value, so the content can read later
    // changes.
    val period = aWidget.period
    val context = LocalContext.current
    CommonCard(
        onClick = {
            onDetailsNavigationClick.invoke(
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
    ) {
        singleAxisChartContent(
            aWidget,
            expandOnclick,
            periodOnclick,
            period,
            onDetailsNavigationClick,
            chartType,
            context
        )
    }
}

private fun MutableState<PeriodObject>.singleAxisChartPeriod() = value
