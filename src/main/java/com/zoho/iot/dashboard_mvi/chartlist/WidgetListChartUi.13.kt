package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import android.graphics.Color
import androidx.compose.runtime.Composable
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.dashboard_mvi.ChartDataMapForList
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget

private fun onPieExpandClick(
    expandOnclick: (ZIotPieChartWidget, Boolean) -> Unit,
    pieChartWidget: ZIotPieChartWidget
) {
    // Passes the inverted current flag, so each click toggles the widget between expanded and
    // collapsed.
    expandOnclick(pieChartWidget, !pieChartWidget.isExpand)
}

// Builds the chart view shown inside a pie chart list item
private fun createPieChartContainer(
    chartDataMapForList: ChartDataMapForList,
    zIotPieChartWidget: ZIotPieChartWidget,
    details: (
        String, String, String, List<ZIotChartAxisData>, PeriodObject,
        EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean
    ) -> Unit,
    zIotDashboardConfig: String,
    context: Context
): ComposeContainer {

    val container = ComposeContainer(context)
    // Turn off view state saving for the container
    container.post {
        disableRecyclerViewStateSaving(
            container
        )
    }
    // State saving is turned off both right away and, via post, after the container is attached,
    // so a recycled list item does not restore another chart's view state.
    container.isSaveEnabled = false
    container.isSaveFromParentEnabled = false

    container.setOnClickListener {
        // The boolean flags are false and the KPI list is a single empty placeholder entry,
        // because a pie widget has no KPI settings to pass on.
        details(
            zIotPieChartWidget.name,
            zIotPieChartWidget.id,
            zIotPieChartWidget.xAxis,
            zIotPieChartWidget.chartMeasureData,
            zIotPieChartWidget.period.value,
            zIotPieChartWidget.entityObject,
            zIotPieChartWidget.groupingType,
            zIotPieChartWidget.chartColorPalette,
            zIotPieChartWidget.isLive,
            zIotDashboardConfig,
            false,
            listOf(KpiConfig(0, "", "", "")),
            zIotPieChartWidget.catagory,
            zIotPieChartWidget.recordId,
            zIotPieChartWidget.showActualData,
            false
        )
    }
    // The chart consumes its own touches, so the same details callback is attached here too;
    // without it, taps on the plot area would not open details.
    container.chart.setOnClickListener {
        details(
            zIotPieChartWidget.name,
            zIotPieChartWidget.id,
            zIotPieChartWidget.xAxis,
            zIotPieChartWidget.chartMeasureData,
            zIotPieChartWidget.period.value,
            zIotPieChartWidget.entityObject,
            zIotPieChartWidget.groupingType,
            zIotPieChartWidget.chartColorPalette,
            zIotPieChartWidget.isLive,
            zIotDashboardConfig,
            false,
            listOf(KpiConfig(0, "", "", "")),
            zIotPieChartWidget.catagory,
            zIotPieChartWidget.recordId,
            zIotPieChartWidget.showActualData,
            false
        )
    }
    // Extra bottom space keeps room below the plot; the legend and tooltip are disabled in list
    // items.
    container.chart.setExtraBottomOffset(20f)
    container.legend.setEnable(false)
    container.tooltipView.setEnable(false)
    val data = ChartData(chartDataMapForList.chartData)

    data.setValueTextSize(10f)
    data.setValueTextColor(Color.WHITE)
    container.chart.setData(data, true)
    pieChartPlotOption(container.chart)
    // Layout is updated after data and plot options are applied, then both the data and the chart
    // are notified, so the first draw uses the new values.
    container.updateContainerLayout()
    container.chart.data.notifyDataChanged()
    container.chart.notifyDataSetChanged(true)

    // The axis title is set only for time grouping, where the selected period's label names the x
    // axis; other groupings leave the title untouched.
    if (zIotPieChartWidget.groupingType == "time")
        container.chart.xAxis.setAxisTitle(zIotPieChartWidget.period.value.label)

    return container
}

@Composable
fun DonutChartUi(
    aWidget: ZIotDonutChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean
    ) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit
) {

    val period = aWidget.period
    // Tapping anywhere on the card opens details with the chart type as the config argument.
    CommonCard(onClickAction = {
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
            false,
            listOf(KpiConfig(0, "", "", "")),
            aWidget.catagory,
            aWidget.recordId,
            aWidget.showActualData,
            false
        )
    }) {
        donutChartContent(
            aWidget,
            expandOnclick,
            periodOnclick,
            period,
            onDetailsNavigationClick,
            chartType
        )
    }
}
