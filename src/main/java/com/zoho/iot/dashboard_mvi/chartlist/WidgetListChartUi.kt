/*
 * Renders dashboard chart widgets as list items in Compose: column, horizontal bar, line, area,
 * combined single-axis, stacked, pie and donut. ColumnChartUi, LineChartUi, AreaChartUi, the card
 * overload of SingleAxisChartUi, StackedChartUi, PieChartUi and DonutChartUi each wrap a content
 * composable in CommonCard, whose tap sends the widget's fields to the sixteen-argument details
 * callback. Each content composable reads the widget's period, live-stream flag and chart value
 * state, then draws a header, then an error, idle, loading or chart panel, then PeriodExpandUi.
 * The chart is a view hosted through AndroidView: a create...Container function builds it with
 * click listeners, axes, tooltip and legend, and an update block (or, for pie and donut, a key on
 * the data) loads the current entries. All eight container builders turn off view state saving,
 * and they post disableRecyclerViewStateSaving for RecyclerViews inside the container.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.datasetoption.BarDataSetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.charts.ZChart.ChartSelectionListener
import com.zoho.charts.plot.charts.ZChart.ValueSelectionListener
import com.zoho.charts.model.highlights.Highlight
import com.zoho.charts.shape.Renderer.EachCornerRoundedBarRenderer
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.KpiBannerPaginatedUi
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import kotlin.jvm.functions.Function16
import android.annotation.SuppressLint
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import androidx.compose.ui.graphics.Color
import com.zoho.charts.plot.components.YAxis
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.model.datasetoption.LineDatasetOption
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.plot.utils.Utils
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.charts.plot.formatter.SIUnitFormat
import androidx.compose.ui.graphics.toArgb
import com.zoho.charts.plot.handlers.SimplePanHandler
import com.zoho.charts.plot.legend.LegendView
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ChartDataMapForList
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.PieAndDonutValueEntry

/**
 * Turns off saved instance state for RecyclerViews in the subtree rooted at view. A RecyclerView
 * has both its own saving and saving driven by its parent turned off, and the walk stops at it
 * without visiting its children. Any other ViewGroup is walked child by child. A leaf view that is
 * not a RecyclerView is left as it is. The container builders below call this through post, so it
 * sees whatever children the container holds when the posted task runs.
 */
internal fun disableRecyclerViewStateSaving(view: View) {
    if (view is RecyclerView) {
        view.isSaveEnabled = false
        view.isSaveFromParentEnabled = false
        return
    }

    // Walk the hierarchy so nested RecyclerViews are reached too
    if (view is ViewGroup) {
        // The range is built from childCount once per level, so a child added to this group during
        // the walk is not visited. Recursion goes as deep as the view tree.
        for (i in 0 until view.childCount) {
            disableRecyclerViewStateSaving(view.getChildAt(i))
        }
    }
}

/**
 * Card for a column chart widget. A tap on the card sends the widget's name, id, x axis, measures,
 * current period, entity, grouping, palette, live flag, the given chartType, KPI settings,
 * category, record id and two display flags to onDetailsNavigationClick. periodOnclick and
 * expandOnclick are passed on to the content, where the period selector and the header use them.
 */
@Composable
fun ColumnChartUi(
    aWidget: ZIotColumnChartWidget,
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
        Boolean,
    ) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit
) {
    val period by aWidget.period
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override suspend fun onPreFling(available: Velocity): Velocity {
                return super.onPreFling(available)
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                return super.onPostFling(consumed, available)
            }

            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                return super.onPreScroll(available, source)
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                return super.onPostScroll(consumed, available, source)
            }
        }
    }
    // The composition's context is passed to the content, where the chart update block uses it to
    // resolve colour resources.
    val context = LocalContext.current
    // The lambda is remembered with the widget, the callback and chartType as keys, so CommonCard
    // gets the same instance across recompositions while those stay equal. Its body reads
    // aWidget.period.value only when the card is tapped, so the period sent is the one that is
    // current at tap time, not the one at remember time.
    val onClick = remember(aWidget, onDetailsNavigationClick, chartType) {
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
                aWidget.isShowSingleKpiBanner,
            )
        }
    }
    // The content receives the period as the MutableState itself, not its value, so the content
    // reads the label and subscribes to period changes on its own.
    CommonCard(onClick = onClick) {
        columnChartUiContent(aWidget, expandOnclick, periodOnclick, aWidget.period, onDetailsNavigationClick, chartType, context)
    }
}

/**
 * Reads a period state's value. Calling it inside a composable subscribes that composable to the
 * state, the same as reading value directly.
 */
private fun periodOf(state: MutableState<PeriodObject>): PeriodObject = state.value

private fun isLiveOf(state: MutableState<Boolean>): Boolean = state.value

/**
 * Passes the inverse of widget.isExpand to the callback. Example: with isExpand false, the
 * callback receives true.
 */
private fun invokeHeaderClick(onHeaderClick: (ZIotChartWidget, Boolean) -> Unit, widget: ZIotColumnChartWidget) {
    onHeaderClick(widget, !widget.isExpand)
}

private fun chartValueOf(state: MutableState<ZIotChartValueStateForList>): ZIotChartValueStateForList = state.value

/**
 * Lays out the column card body from top to bottom: the header, a panel chosen by the widget's
 * chart value state, and PeriodExpandUi. Going by the call in ColumnChartUi, onHeaderClick
 * receives the expand callback, onPeriodSelected the period callback, state the widget's period,
 * chartConfigurator the details callback and chartKey the chart type string. chartConfigurator and
 * chartKey are only used to build the chart container.
 */
@Composable
private fun columnChartUiContent(
    widget: ZIotColumnChartWidget,
    onHeaderClick: (ZIotChartWidget, Boolean) -> Unit,
    onPeriodSelected: (String, String, String, ZIotColumnChartWidget) -> Unit,
    state: MutableState<PeriodObject>,
    chartConfigurator: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    chartKey: String,
    context: Context
) {
    // The live-stream flag is kept as state and read through isLiveOf where it is needed. One of
    // those reads is inside the AndroidView update block, so that block picks up the current value
    // each time it runs.
    val liveStream = widget.isLiveStream
    // This read subscribes the body to period changes, which refresh the header label and the
    // period selector.
    val selectedPeriodObject = periodOf(state)

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The period label and header click are only offered for time grouping without a comparison key
        if (widget.groupingType == "time" && widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
            // Example: grouping "time" with a first measure whose comparison key is "" shows the
            // period label, and a header click toggles expansion. A missing first measure or
            // comparison makes the ?. chain yield null, and null == true is false, so the else
            // branch runs with an empty label and a click that does nothing.
            WidgetCardHeader(widget, selectedPeriodObject.label, isLiveOf(liveStream)) {
                invokeHeaderClick(onHeaderClick, widget)
            }
        } else {
            WidgetCardHeader(widget, "", isLiveOf(liveStream), {})
        }

        // Reading the chart state here means any change between loading, error, idle and success
        // recomposes the whole body. Each of the four branches below fills the space under the
        // header.
        val chartValue = chartValueOf(widget.chartState)

        when (chartValue) {
            is ZIotChartValueStateForList.Error -> {
                // The empty panel's height follows showKpiBanner: 355.29413 dp when the card would
                // hold KPI banners above the chart, 250.39215 dp otherwise. Error passes
                // chartValue.error as the message.
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp), R.drawable.empty_chart,
                        chartValue.error
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp), R.drawable.empty_chart,
                        chartValue.error
                    )
                }
            }

            is ZIotChartValueStateForList.Idle -> {

                // Idle shows the same empty image as an error, but with no message argument.
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp), R.drawable.empty_chart
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp), R.drawable.empty_chart
                    )
                }
            }

            // Loading is matched as a single object without is, unlike the other three states.
            // Without banners the loading box is 260.39215 dp tall, 10 dp more than the 250.39215
            // dp empty panels.
            ZIotChartValueStateForList.Loading -> {
                if (widget.showKpiBanner) {

                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                    )
                } else {
                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(260.39215.dp),
                    )
                }
            }

            is ZIotChartValueStateForList.Success -> {
                // A Success with no entries goes to the empty panel in the else branch further
                // down, so the chart view is only built when there is at least one series.
                if (chartValue.data.entryList.isNotEmpty()) {
                    AnimatedContent(targetState = true, label = "") {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            if (widget.showKpiBanner) {

                                Spacer(modifier = Modifier.height(12.dp))

                                // Up to two KPI configs each get their own SingleKpiBar; three or
                                // more go to KpiBannerPaginatedUi. Example: two configs draw two
                                // bars, three configs switch to the paged view.
                                if (widget.kpiConfig.size <= 2) {
                                    widget.kpiConfig.forEachIndexed { i, kpiBanner ->

                                        val data = chartValue.kpiBannerData.getOrNull(i)
                                        // Banner data is matched to configs by position, while the
                                        // measure is looked up by the config's measureIdx.
                                        // getOrNull turns a missing entry into a skipped bar
                                        // instead of an exception. Example: two configs but one
                                        // banner entry draws only the first bar.
                                        val chartMetaData = widget.chartMeasureData.getOrNull(kpiBanner.measureIdx)

                                        if (data != null && chartMetaData != null) {
                                            // Only drawn when both the banner entry and the
                                            // measure exist for this config.
                                            SingleKpiBar(kpiBanner, data, chartMetaData)
                                        }
                                    }
                                }
                                else
                                {
                                    KpiBannerPaginatedUi(widget.kpiConfig,chartValue.kpiBannerData,widget.chartMeasureData,widget.isShowSingleKpiBanner)
                                }
                            }

                            // The theme colour is read here because the AndroidView factory is not
                            // a composable and cannot read MaterialTheme. The factory closure
                            // captures the value.
                            val plotColor=MaterialTheme.colorScheme.onSurface
                            // A fixed 250 dp box holds the chart view, aligned to the top start
                            // corner.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(250.dp),
                                contentAlignment = Alignment.TopStart,
                                ){
                            // factory builds the container once, when the view is created. update
                            // runs after that and again when state read inside it changes or a
                            // recomposition hands over a new update lambda. Each run of update
                            // rebuilds every data set from the current Success payload.
                            AndroidView(
                                factory = { ctx ->
                                    createChartContainer(widget, plotColor, chartKey,chartConfigurator,ctx)
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .size(250.dp)
                                    .padding(start = 12.dp,end = 12.dp, bottom = 1.dp),
                                update = {
                                    val set = ArrayList<DataSet>()
                                    for (i in chartValue.data.entryList.indices) {
                                        // Each series is rebuilt from entryList[i], with label and
                                        // value styling copied from chartData[i]. Preconditions:
                                        // chartData has at least as many elements as entryList,
                                        // each of them is a DataSet (the cast fails otherwise),
                                        // and chartColorPalette has an entry for every series
                                        // index.
                                        val value = chartValue.data.entryList[i]
                                        val dataSet = DataSet(value, (chartValue.data.chartData[i] as DataSet).label, ZChart.ChartType.BAR)
                                        val barDataSetOption = BarDataSetOption()
                                        // The renderer takes four corner radii: two corners get 8
                                        // and two get 0.
                                        barDataSetOption.shapeRenderer = EachCornerRoundedBarRenderer(8f, 8f, 0f, 0f)
                                        dataSet.setDataSetOption(barDataSetOption)
                                        dataSet.valueTypeface = (chartValue.data.chartData[i] as DataSet).valueTypeface
                                        dataSet.valueTextSize = (chartValue.data.chartData[i] as DataSet).valueTextSize
                                        dataSet.valueFormatter = (chartValue.data.chartData[i] as DataSet).valueFormatter
                                        dataSet.valueTextColor = (chartValue.data.chartData[i] as DataSet).valueTextColor
                                        dataSet.setAxisIndex((chartValue.data.chartData[i] as DataSet).axisIndex)
                                        // Series colour comes from the widget palette by index,
                                        // not from the source data set.
                                        dataSet.color = widget.chartColorPalette[i]
                                        // The value text colour copied just above is replaced here
                                        // with the app's black colour resource.
                                        dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))

                                        if (widget.chartMeasureData.isNotEmpty()) {
                                            // Only the first measure's customYAxis.hideChartValues
                                            // is read, and its value goes into drawValues for
                                            // every series.
                                            dataSet.drawValues = widget.chartMeasureData[0].customYAxis.hideChartValues
                                        }

                                        set.add(dataSet)
                                    }
                                    val data = ChartData(set)
                                    data.setValueTextSize(10f)
                                    data.setValueTextColor(if (Prefs.getBoolean("in_label_color", true)) IOTDelegate.applicationContext().getColor(R.color.black) else IOTDelegate.applicationContext().getColor(R.color.white))
                                    it.chart.setData(data, true)
                                    if (widget.chartMeasureData.size > 1) {

                                        // More than one measure selects the multi-column plot
                                        // options, one measure the single-column ones. Both take
                                        // the live flag, read inside update, so a live toggle
                                        // reruns this block with the new value.
                                        multiColumnPlotOption(it.chart, isLiveOf(liveStream))
                                    } else {

                                        singleColumnPlotOption(it.chart, isLiveOf(liveStream))
                                    }
                                    it.updateContainerLayout()
                                    it.chart.data.notifyDataChanged()
                                    it.chart.notifyDataSetChanged(true)
                                    it.chart.invalidate()
                                }
                            )
                            }
                        }

                    }
                } else {

                    if (widget.showKpiBanner) {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(355.29413.dp), R.drawable.empty_chart
                        )
                    } else {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(250.39215.dp), R.drawable.empty_chart
                        )
                    }
                }
            }
        }
        // Drawn after every state branch, so the period can be changed even when the chart is
        // empty or failed. The callback adds the widget to the three values PeriodExpandUi
        // reports.
        PeriodExpandUi(
            Modifier.wrapContentHeight(),
            widget.isExpand,
            selectedPeriodObject,
            selectedPeriodObject.label,
            widget.id
        ) { periodKey, label, period ->
            onPeriodSelected(periodKey, label, period, widget)
        }

    }


}


// Builds the column chart's view: a tap on it opens the widget's details; its x axis, one y axis
// per measure (the first on the left, the rest on the right) and its tooltip.
private fun createChartContainer(
    widget: ZIotColumnChartWidget,
    textColor: Color,
    chartType: String,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    context: Context,
): ComposeContainer {
    // The container holds the chart, legend and tooltip view that are configured below.
    val chartContainer = ComposeContainer(context)
    // Posted so the RecyclerView walk runs later on the container's message queue, after
    // construction. The two setters that follow turn off saving on the container itself straight
    // away.
    chartContainer.post { disableRecyclerViewStateSaving(chartContainer) }
    chartContainer.isSaveEnabled = false
    chartContainer.isSaveFromParentEnabled = false
    // One listener for both the container and the inner chart. widget.period.value is read at
    // click time, so a later period change is reflected in the details sent.
    val onClick = View.OnClickListener {
        onDetailsNavigationClick(
            widget.name, widget.id, widget.xAxis, widget.chartMeasureData, widget.period.value, widget.entityObject,
            widget.groupingType, widget.chartColorPalette, widget.isLive, chartType, widget.showKpiBanner, widget.kpiConfig,
            widget.catagory, widget.recordId, widget.showActualData, widget.isShowSingleKpiBanner
        )
    }
    chartContainer.setOnClickListener(onClick)
    chartContainer.chart.setOnClickListener(onClick)
    val chart = chartContainer.chart
    // The x axis is set up first, then one y axis per measure, then tooltip and legend. The axis
    // title is only set for time grouping.
    xAxisChart(chart, widget.xAxis, widget.catagory, widget.isLive, context, textColor)
    // Example with three measures: index 0 goes LEFT with the sixth argument true, indexes 1 and 2
    // go RIGHT with it false, and all three pass true in the eighth position. chartColorPalette
    // needs an entry for each measure index.
    widget.chartMeasureData.forEachIndexed { index, measureData ->
        yAxisChart(
            chart, measureData, index, widget.chartMeasureData.size,
            if (index == 0) YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT, index == 0,
            widget.chartColorPalette[index], true, context, textColor
        )
    }
    // Installs the column tooltip listener and pan handler. The legend is enabled only when more
    // than one measure is plotted.
    getTooltipView(chartContainer, chart, "vertical_bar", widget.chartMeasureData.size > 1, context, textColor)
    if (widget.groupingType == "time") {
        // Global period with a non-empty key shows the key as the title. A global period with an
        // empty key, or a widget that is not global, shows the period label.
        chart.xAxis.axisTitle = if (widget.isGlobalPeriod && widget.globalPeriodKey.isNotEmpty()) widget.globalPeriodKey else widget.period.value.label
    }
    return chartContainer
}

/**
 * Body of a horizontal bar widget. It takes the widget as receiver and is not wrapped in
 * CommonCard here. It reports chart selection through onChartEvent, and a header click passes Unit
 * as the event together with the widget. The period selector calls onPeriodChange with the widget
 * as fourth argument.
 */
@SuppressLint("UnusedBoxWithConstraintsScope", "UseKtx")
@Composable
fun ZIotHorizontalChartWidget.HorizontalChartUi(
    context: Context,
    onHeaderClick: (event: Any?, widget: ZIotHorizontalChartWidget) -> Unit,
    onPeriodChange: (uid: String, label: String, periodId: String,  widget: ZIotHorizontalChartWidget) -> Unit,
    periodState: MutableState<PeriodObject>,
    onChartEvent: (event: Any?) -> Unit,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
) {
    // widget is the receiver under another name. this@HorizontalChartUi in the listeners below
    // refers to the same object.
    var widget = this
    // The widget id becomes the chart view's tag when the factory builds it.
    val chartTag = widget.id
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // selected holds the live-stream flag. The header reads it, and so does the update block,
        // to choose between the plot options.
        val selected by widget.isLiveStream
        if (widget.groupingType == "time" && widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
            WidgetCardHeader(widget, periodState.value.label, selected, { onHeaderClick(Unit, widget) })
        }else {
            WidgetCardHeader(widget, "", selected, { })
        }

        // chartState is the MutableState itself. Each branch reads chartState.value again and
        // casts, so the cast matches the when check as long as the value does not change between
        // them.
        val chartState = widget.chartState

        when (chartState.value) {
            is ZIotChartValueStateForList.Idle
            -> {
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                        image = R.drawable.empty_chart
                    )
                } else
                    EmptyDashBoardDataUI(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        image = R.drawable.empty_chart
                    )
            }
            is ZIotChartValueStateForList.Error -> {
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                        image = R.drawable.empty_chart,
                        error =  (chartState.value as ZIotChartValueStateForList.Error).error
                    )
                } else {
                    EmptyDashBoardDataUI(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        image = R.drawable.empty_chart,
                        error =  (chartState.value as ZIotChartValueStateForList.Error).error
                    )
                }
            }

            ZIotChartValueStateForList.Loading -> {
                if (widget.showKpiBanner) {
                    LoadingBoxUi(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp)
                    )
                } else
                    LoadingBoxUi(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp)
                    )
            }

            is ZIotChartValueStateForList.Success
            -> {
                // The Success payload is read once here, and the update lambda below captures it.
                val data = (chartState.value as ZIotChartValueStateForList.Success).data
                if (data.entryList.isNotEmpty()) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (widget.showKpiBanner) {
                            Spacer(modifier = Modifier.height(12.dp))
                            // Same KPI rule as the column chart: at most two configs are drawn one
                            // by one, and each is skipped when its banner entry or its measure is
                            // missing. More configs go to the paged banner.
                            if (widget.kpiConfig.size <= 2) {
                                widget.kpiConfig.forEachIndexed { index, config ->
                                    val banner =
                                        (chartState.value as ZIotChartValueStateForList.Success).kpiBannerData.getOrNull(
                                            index
                                        )
                                    val measureData = widget.chartMeasureData.getOrNull(config.measureIdx)
                                    if (banner != null && measureData != null) {
                                        SingleKpiBar(
                                            config,
                                            banner,
                                            measureData
                                        )
                                    }
                                }
                            } else {
                                KpiBannerPaginatedUi(
                                    widget.kpiConfig,
                                    (chartState.value as ZIotChartValueStateForList.Success).kpiBannerData,
                                    widget.chartMeasureData,
                                    widget.isShowSingleKpiBanner
                                )
                            }
                        }
                        // Read in composition and captured, because the factory cannot read the
                        // theme.
                        val onSurfaceColor = MaterialTheme.colorScheme.onSurface
                        AndroidView(
                            factory = { context: Context ->
                                createHorizontalChartContainer(widget, onSurfaceColor, onDetailsNavigationClick, widget.widgetType, context).apply {
                                    chart.apply {
                                        // Selections are reported as ChartEvents carrying this
                                        // widget. dataSetIndex falls back to 0, and entryIndex is
                                        // the highlight's x truncated to Int, also 0 when there is
                                        // no highlight. Example: x = 3.0 gives entryIndex 3, and x
                                        // = 2.9 gives 2.
                                        chartSelectionListener = object : ChartSelectionListener {
                                            override fun onValueSelected(
                                                entry: Entry?,
                                                highlight: Highlight?
                                            ) {
                                                onChartEvent.invoke(
                                                    ChartEvent.ChartValueSelected(
                                                        this@HorizontalChartUi,
                                                        dataSetIndex = highlight?.dataSetIndex
                                                            ?: 0,
                                                        entryIndex = highlight?.x?.toInt() ?: 0
                                                    )
                                                )
                                            }

                                            override fun onValueDeselected(
                                                entry: Entry?,
                                                highlight: Highlight?
                                            ) {
                                                onChartEvent.invoke(
                                                    ChartEvent.ChartValueDeselected(
                                                        this@HorizontalChartUi,
                                                        dataSetIndex = highlight?.dataSetIndex
                                                            ?: 0,
                                                        entryIndex = highlight?.x?.toInt() ?: 0
                                                    )
                                                )
                                                // After the deselection is reported, the chart's
                                                // highlighted data set indexes are cleared to an
                                                // empty array.
                                                highLightedDataSetIndexes = arrayOf()
                                            }
                                        }
                                        // This listener only handles deselection and sends the
                                        // event without indexes, so ChartValueDeselected's other
                                        // parameters take their defaults.
                                        valueSelectionListener = object : ValueSelectionListener {
                                            override fun onValueDeselected(
                                                entry: Entry?,
                                                highlight: Highlight?
                                            ) {
                                                onChartEvent.invoke(
                                                    ChartEvent.ChartValueDeselected(
                                                        this@HorizontalChartUi
                                                    )
                                                )
                                            }
                                        }

                                        // disablePinchToZoom true turns off both double-tap zoom
                                        // and vertical scaling. False leaves both on.
                                        isDoubleTapToZoomEnabled = !(widget.disablePinchToZoom)
                                        isScaleYEnabled = !widget.disablePinchToZoom
                                        tag = chartTag
                                    }
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(start = 10.dp, end = 10.dp, bottom = 1.dp),
                            update = {
                                val dataSetData = data.entryList.mapIndexed { index, value ->
                                    var axisId = 0
                                    // Series are built with mapIndexed into a list.
                                    // chartData[index] is used without a cast here, and the same
                                    // length and palette preconditions as the column chart apply.
                                    val dataSet = DataSet(
                                        value,
                                        data.chartData[index].label,
                                        ZChart.ChartType.BAR
                                    )
                                    val barSetOption = BarDataSetOption()
                                    // This chart is rotated (getTooltipView sets isRotated for
                                    // horizontal_bar), and its bars get a different set of corner
                                    // radii from the column chart's: 8 on the second and fourth
                                    // corners, 0 on the others.
                                    val shape = EachCornerRoundedBarRenderer(0f, 8f, 0f, 8f)
                                    barSetOption.shapeRenderer = shape
                                    dataSet.setDataSetOption(barSetOption)
                                    dataSet.valueTypeface = data.chartData[index].valueTypeface
                                    dataSet.valueTextSize = data.chartData[index].valueTextSize
                                    dataSet.valueFormatter = data.chartData[index].valueFormatter
                                    dataSet.valueTextColor = data.chartData[index].valueTextColor
                                    dataSet.axisIndex = data.chartData[index].axisIndex
                                    // The palette holds Ints, so toInt() leaves the colour value
                                    // unchanged.
                                    dataSet.setColor(widget.chartColorPalette[index].toInt())
                                    dataSet.setValueTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.black
                                        )
                                    )
                                    if (widget.chartMeasureData.isNotEmpty())
                                        // axisId stays 0, so every series takes drawValues from
                                        // the first measure's customYAxis.
                                        dataSet.setDrawValues(widget.chartMeasureData[axisId].customYAxis.hideChartValues)
                                    dataSet
                                }
                                val chartData = ChartData(dataSetData)
                                chartData.setValueTextSize(10f)
                                it.chart.setData(chartData, true)
                                if (widget.chartMeasureData.size > 1) {
                                    // The choice between multi and single plot options depends on
                                    // the measure count and receives the live flag read in
                                    // composition.
                                    multiHorizontalPlotOption(it.chart, selected)
                                } else {
                                    horizontalPlotOption(it.chart, selected)
                                }
                                it.updateContainerLayout()
                                it.chart.getData().notifyDataChanged()
                                it.chart.notifyDataSetChanged(true)
                                // Scroll the view to the last entry of the first data set
                                if (it.chart.getData().dataSets.isNotEmpty()) {
                                    // Both checks guard last(), which throws on an empty list. The
                                    // view is scrolled to the x of the first series' last entry.
                                    if (it.chart.getData().dataSets[0].values.isNotEmpty()) {
                                        it.chart.moveViewToX(it.chart.getData().dataSets[0].values.last().x)
                                    }
                                }


                            }
                        )

                    }
                } else {
                    if (widget.showKpiBanner) {
                        EmptyDashBoardDataUI(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(355.29413.dp),
                            image = R.drawable.empty_chart
                        )
                    } else
                        EmptyDashBoardDataUI(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(250.39215.dp),
                            image = R.drawable.empty_chart
                        )


                }
            }
        }
        // Drawn below every state. The three values it reports are passed on with the widget.
        PeriodExpandUi(
            modifier = Modifier.wrapContentHeight(),
            isExpand = widget.isExpand,
            period = periodState.value,
            label = periodState.value.label,
            widgetId = widget.id,
            onPeriodSelected = { uid, label, periodId ->
               onPeriodChange(uid, label, periodId, widget )
            },
        )


    }

}

private fun horizontalChartExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun toggleHorizontalChartExpand(
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit,
    widget: ZIotHorizontalChartWidget
) {
    expandOnclick(widget, !widget.isExpand)
}

private fun horizontalChartValue(state: MutableState<ZIotChartValueStateForList>): ZIotChartValueStateForList =
    state.value

/**
 * Builds the horizontal bar chart view. Details clicks go on both the container and the chart,
 * followed by the x axis, y axes for the measures, a horizontal_bar tooltip that also rotates the
 * chart, and the x axis title. The parameter names of onDetailsNavigationClick describe the
 * sixteen values each listener passes.
 */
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
    // The container is created with the context the AndroidView factory supplies.
    val chartContainer = ComposeContainer(context)

    // Disable state saving on the view and in the parent
    chartContainer.isSaveEnabled = false
    chartContainer.isSaveFromParentEnabled = false
    // Runs after construction, so RecyclerViews inside the container lose state saving too.
    chartContainer.post {
        disableRecyclerViewStateSaving(chartContainer)
    }

    // The container and the chart carry identical listeners, so a tap on either sends the same
    // details. widget.period.value is read when the tap happens.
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
            // A measure flagged isSingleYaxis only gets an axis when it is the first. Example with
            // three measures where only the second is flagged: index 0 goes RIGHT with true, index
            // 1 adds no axis, index 2 goes LEFT with false.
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
            }
        }else {
            // Without the flag the first measure goes RIGHT and every later one LEFT, the reverse
            // of the column, line and area charts.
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
        // The two branches differ only in the fourth argument, which enables the legend when more
        // than one measure is plotted.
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
        // Global period with an empty key falls back to the period label; a global period with a
        // key shows the key; a widget that is not global shows the period label.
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

/**
 * Card for a line chart widget. Unlike ColumnChartUi and AreaChartUi, the click lambda is not
 * remembered, so each recomposition passes a new instance to CommonCard. The content receives the
 * period state, the callbacks and chartType.
 */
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
    // The MutableState is passed on without reading it here, so this card does not subscribe to
    // period changes itself.
    val period = aWidget.period
    val context = LocalContext.current
    CommonCard(
        onClick = {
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

// Content of the line chart card: the header, the error, idle, loading and success states
// with the KPI banners and the chart view, and the period selector at the bottom.
@Composable
private fun lineChartContent(
    widget: ZIotLineChartWidget,
    onExpandClicked: (ZIotChartWidget, Boolean) -> Unit,
    onTimePeriodReceived: (String, String, String, ZIotLineChartWidget) -> Unit,
    selectedPeriod: MutableState<PeriodObject>,
    getLabelFormatter: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit, formatter: String, context: Context
) {
    // Going by LineChartUi's call, getLabelFormatter is the details callback, formatter is the
    // chart type string, onExpandClicked is the expand callback and onTimePeriodReceived is the
    // period callback. The first two are only used when building the chart container.
    Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // Read by delegate, so a live-stream toggle recomposes this body.
        val isLiveStreamSelected by widget.isLiveStream
        if (widget.groupingType == "time") {
            if (widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
                // The header click is remembered against the callback and widget and toggles
                // expansion through toggleLineExpand. It is only wired when grouping is "time" and
                // the first measure's comparison key is empty.
                WidgetCardHeader(
                        widget,
                        selectedPeriod.value.label,
                        isLiveStreamSelected,
                        remember(onExpandClicked, widget) {
                            { toggleLineExpand(onExpandClicked, widget) }
                        }
                )
            } else {
                WidgetCardHeader(
                        widget,
                        "",
                        isLiveStreamSelected,
                        {}
                )
            }
        } else {
            WidgetCardHeader(
                    widget,
                    "",
                    isLiveStreamSelected,
                    {}
            )
        }

        // Read by delegate, so this body recomposes on every change of the chart value.
        val defaultLineChartState by widget.chartState

        // One modifier is shared by the error, idle and empty-success panels: 355.29413 dp tall
        // with KPI banners, 250.39215 dp without.
        val errorModifier = if (widget.showKpiBanner) {
            Modifier
                    .fillMaxWidth()
                    .height(355.29413.dp)
        } else {
            Modifier
                    .fillMaxWidth()
                    .height(250.39215.dp)
        }

        // Binding the value to state lets the branches smart-cast to Error and Success without
        // explicit casts.
        when (val state = defaultLineChartState) {
            is ZIotChartValueStateForList.Error -> {
                EmptyDashBoardDataUI(
                        errorModifier, R.drawable.empty_chart, state.error
                )
            }

            is ZIotChartValueStateForList.Idle -> {
                EmptyDashBoardDataUI(errorModifier, R.drawable.empty_chart)
            }

            ZIotChartValueStateForList.Loading -> {
                // Loading uses its own heights, 355.29413 dp with banners and 260.39215 dp
                // without.
                LoadingBoxUi(
                        modifier = if (widget.showKpiBanner) {
                            Modifier
                                    .fillMaxWidth()
                                    .height(355.29413.dp)
                        } else {
                            Modifier
                                    .fillMaxWidth()
                                    .height(260.39215.dp)
                        }
                )
            }

            is ZIotChartValueStateForList.Success -> {
                val data = state.data
                // A Success with no entries shows the empty panel from the else branch.
                if (!data.entryList.isEmpty()) {
                    Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        if (widget.showKpiBanner) {
                            Spacer(Modifier.height(12.dp))
                            // At most two KPI configs get one SingleKpiBar each, paired by
                            // position with banner data and by measureIdx with measures. More go
                            // to the paged banner.
                            if (widget.kpiConfig.size <= 2) {
                                widget.kpiConfig.forEachIndexed { idx, kpi ->
                                    val kpiBanner =
                                            state.kpiBannerData.getOrNull(idx)
                                    val measure =
                                            widget.chartMeasureData.getOrNull(kpi.measureIdx)
                                    if (kpiBanner != null && measure != null) {
                                        SingleKpiBar(kpi, kpiBanner, measure)
                                    }
                                }
                            } else {
                                KpiBannerPaginatedUi(widget.kpiConfig, state.kpiBannerData, widget.chartMeasureData, widget.isShowSingleKpiBanner)
                            }
                        }
                        // Read in composition because the factory lambda cannot read
                        // MaterialTheme.
                        val currentTextColor = MaterialTheme.colorScheme.onSurface
                        // The theme colour's raw value as a Long, used as a remember key so that a
                        // colour change builds a new factory lambda.
                        val labelColor: Long = currentTextColor.value.toLong()

                        // The factory lambda is remembered against the callback, widget, chart
                        // type string and colour. AndroidView calls it to create the view.
                        val factory: (Context) -> ComposeContainer =
                                remember(getLabelFormatter, widget, formatter, labelColor) {
                                    {
                                        createLineChartContainer(
                                                widget,
                                                currentTextColor,
                                                getLabelFormatter,
                                                formatter,
                                                it
                                        )
                                    }
                                }
                        val startPadding = 12.dp
                        val endPadding = 12.dp
                        val bottomPadding = 1.dp

                        val modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(
                                        start = startPadding,
                                        end = endPadding,
                                        bottom = bottomPadding
                                )

                        // Remembered against data, widget and context. New Success data produces a
                        // new lambda, which AndroidView receives and runs against the existing
                        // view.
                        val update = remember(data, widget, context) {
                            { view: ComposeContainer ->

                                val sets = mutableListOf<DataSet>()

                                // One line data set per entry list. chartData needs an element at
                                // every index and each must be a DataSet, and chartColorPalette
                                // needs a colour per index.
                                for (index in 0 until data.entryList.size) {
                                    val lineDataSet = DataSet(
                                            data.entryList[index],
                                            (data.chartData[index] as DataSet).label,
                                            ZChart.ChartType.LINE
                                    ).apply {
                                        valueTypeface =
                                                (data.chartData[index] as DataSet).valueTypeface
                                        valueTextSize =
                                                (data.chartData[index] as DataSet).valueTextSize
                                        valueFormatter =
                                                (data.chartData[index] as DataSet).valueFormatter
                                        valueTextColor =
                                                (data.chartData[index] as DataSet).valueTextColor
                                        axisIndex =
                                                (data.chartData[index] as DataSet).axisIndex

                                        // Line colour and marker fill both come from the widget
                                        // palette at the series index.
                                        color = widget.chartColorPalette[index]

                                        // Markers are 6 dp circles, converted to pixels for the
                                        // shape size. For example, on a screen with density 2.0
                                        // that gives 12 px.
                                        val shapeSizeInDp = 6f
                                        val shapeSizeInPx =
                                                Utils.convertDpToPixel(shapeSizeInDp).toFloat()

                                        // Line width 6 with monotone interpolation and filled
                                        // circle markers shown at each point.
                                        dataSetOption = LineDatasetOption().apply {

                                            val markerColor = widget.chartColorPalette[index]
                                            lineWidth = 6
                                            mode = LineDatasetOption.Mode.MONOTONE
                                            getShapeProperties().apply {
                                                setFillColor(markerColor)
                                                style = Paint.Style.FILL
                                                type = MarkerShape.MarkerType.CIRCLE
                                                size = FSize.getInstance(shapeSizeInPx, shapeSizeInPx)
                                            }
                                            isDrawShapeEnabled = true
                                        }
                                        // Replaces the value text colour copied from the source
                                        // set with the app's black colour resource.
                                        valueTextColor = ContextCompat.getColor(context, R.color.black)
                                        if (widget.chartMeasureData.isNotEmpty())
                                            // Only the first measure's hideChartValues flag is
                                            // read, and it sets drawValues on every line.
                                            drawValues = widget.chartMeasureData[0].customYAxis.hideChartValues
                                    }
                                    sets.add(lineDataSet)
                                }

                                val line = ChartData(sets).apply {
                                    valueTextSize = 10f
                                }

                                // The data is set and the view refreshed first; linePlotOption is
                                // applied after invalidate.
                                view.chart.setData(line, true)
                                view.updateContainerLayout()
                                view.chart.data.notifyDataChanged()
                                view.chart.notifyDataSetChanged(true)
                                view.chart.invalidate()
                                linePlotOption(view.chart)
                                // Both checks guard last(), which throws on an empty list. The
                                // view then scrolls to the x of the first line's last point.
                                if (view.chart.data.dataSets.isNotEmpty() && view.chart.data.dataSets[0].values.isNotEmpty()) {
                                    val lastEntry = view.chart.data.dataSets[0].values.last().x
                                    view.chart.moveViewToX(lastEntry)
                                }

                            }
                        }

                        // Factory, modifier and update are built above so their remember keys
                        // control when new lambdas reach AndroidView.
                        AndroidView(factory = factory, modifier = modifier, update = update)

                    }
                } else {
                    EmptyDashBoardDataUI(errorModifier, R.drawable.empty_chart)
                }
            }

        }
        // widget.period is the same state object LineChartUi passed in as selectedPeriod. The
        // selection callback is remembered and adds the widget to the three values it forwards.
        PeriodExpandUi(
                modifier = Modifier
                        .wrapContentHeight(),
                isExpand = widget.isExpand,
                period = widget.period.value,
                label = widget.period.value.label,
                widgetId = widget.id,
                onPeriodSelected = remember(onTimePeriodReceived, widget) {
                    { widgetId: String, periodKey: String, periodLabel: String ->
                        onTimePeriodReceived(widgetId, periodKey, periodLabel, widget)
                    }
                }
        )
    }
}

private fun readBooleanState(state: MutableState<Boolean>) = state.value

/**
 * Sends the widget and the inverse of its isExpand to the expand callback.
 */
private fun toggleLineExpand(
    lineExpand: (ZIotChartWidget, Boolean) -> Unit,
    widget: ZIotLineChartWidget,
) {
    lineExpand(widget, !widget.isExpand)
}

private fun readChartValueState(state: MutableState<ZIotChartValueStateForList>) = state.value

/**
 * Builds the line chart view. metaData is the chart type string and fills the tenth slot of the
 * details call. The rest configures zoom, axes, tooltip, legend and the axis title.
 */
private fun createLineChartContainer(
    widget: ZIotLineChartWidget,
    textColor: Color,
    chartCallback: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    metaData: String,
    context: Context,
): ComposeContainer {

    val chartContainer = ComposeContainer(context)
    // Inside apply, this is the container, so the posted walk covers the container's own subtree.
    chartContainer.apply { post { disableRecyclerViewStateSaving(this) } }
    chartContainer.isSaveEnabled = false
    chartContainer.isSaveFromParentEnabled = false
    // Container and chart both open the details. widget.period.value is read at click time.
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
    // Keeps horizontal zoom from going below a scale of 1.
    chartContainer.chart.viewPortHandler.setMinimumScaleX(1f)
    val chart = chartContainer.chart
    xAxisChart(chart, widget.xAxis, widget.catagory, widget.isLive, context, textColor)
    // The first measure goes LEFT with true in the sixth and eighth arguments. Every later measure
    // goes RIGHT with false in the sixth and true in the eighth.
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

    // Time grouping only: a global period uses globalPeriodKey unless it is empty, in which case
    // the period label is used, as it is for a widget that is not global.
    if (widget.groupingType == "time") {
        if (widget.isGlobalPeriod) {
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

/**
 * Card for an area chart widget. The details click is remembered against the widget, callback and
 * chartType and reads the period when tapped. The content receives the period state and both
 * callbacks.
 */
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
    // Same remembered click as ColumnChartUi. The period value inside the call is read at tap
    // time.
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
    // Going by the parameters of areaChartUiContent, expandOnclick arrives as onFetchChartId,
    // periodOnclick as onUpdatePeriod and chartType as emptyMessage.
    CommonCard(onClick = onDetailsClick) {
        areaChartUiContent(aWidget, expandOnclick, periodOnclick, period, onDetailsNavigationClick, chartType, context)
    }
}

private fun readPeriodState(state: MutableState<PeriodObject>) = state.value

// Body of the area chart card: header, the chart for the current value state and the period control.
@Composable
fun areaChartUiContent(
    zIotWidget: ZIotAreaChartWidget,
    onFetchChartId: (ZIotAreaChartWidget, Boolean) -> Unit,
    onUpdatePeriod: (String, String, String, ZIotChartWidget) -> Unit,
    customRange: MutableState<PeriodObject>,
    onWarningMessage: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    emptyMessage: String,
    context: Context
) {
    // Going by AreaChartUi's call, onFetchChartId is the expand callback, onUpdatePeriod the
    // period callback, customRange the widget's period state, onWarningMessage the details
    // callback and emptyMessage the chart type string. The last two are only used to build the
    // container.
    Column {
        // Read by delegate, so a live-stream change recomposes this body.
        val liveStream by zIotWidget.isLiveStream
        if (zIotWidget.groupingType == "time") {
            if (zIotWidget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
                WidgetCardHeader(
                    zIotWidget,
                    customRange.value.label,
                    liveStream,
                    {
                        // The extension on the callback type passes the widget and the inverse of
                        // its isExpand.
                        onFetchChartId.areaChartToggleExpand(zIotWidget)
                    }
                )
            } else {
                WidgetCardHeader(
                    zIotWidget,
                    "",
                    liveStream,
                    {}
                )
            }
        } else {
            WidgetCardHeader(
                zIotWidget,
                "",
                liveStream,
                {}
            )
        }

        // Read by delegate; each branch casts the delegated value again to reach error or data.
        val chartState by zIotWidget.chartState
        when (chartState) {
            is ZIotChartValueStateForList.Error -> {
                // Heights follow showKpiBanner: 355.29413 dp with banners, 250.39215 dp without.
                // Error passes its message.
                if (zIotWidget.showKpiBanner) {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(355.29413.dp), R.drawable.empty_chart,
                        (chartState as ZIotChartValueStateForList.Error).error)
                } else {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(250.39215.dp), R.drawable.empty_chart,
                        (chartState as ZIotChartValueStateForList.Error).error)
                }
            }
            is ZIotChartValueStateForList.Idle -> {
                if (zIotWidget.showKpiBanner) {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(355.29413.dp), R.drawable.empty_chart)
                } else {
                    EmptyDashBoardDataUI(modifier = Modifier
                        .fillMaxWidth()
                        .height(250.39215.dp), R.drawable.empty_chart)
                }
            }
            ZIotChartValueStateForList.Loading -> {
                if (zIotWidget.showKpiBanner) {
                    LoadingBoxUi(modifier = Modifier
                        .fillMaxWidth()
                        .height(355.29413.dp))
                } else {
                    // Loading without banners is 260.39215 dp tall, 10 dp more than the empty
                    // panels.
                    LoadingBoxUi(modifier = Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp))
                }
            }
            is ZIotChartValueStateForList.Success -> {
                // The Success payload is captured here and used by the update block.
                val data = (chartState as ZIotChartValueStateForList.Success).data
                if (data.entryList.isNotEmpty()) {
                    Column {
                        if (zIotWidget.showKpiBanner) {
                            Spacer(modifier = Modifier.height(12.dp))
                            // Same KPI rule as the other charts: up to two configs are drawn
                            // individually when both banner entry and measure exist, more go to
                            // the paged banner.
                            if ((zIotWidget.kpiConfig.size) <= 2) {
                                zIotWidget.kpiConfig.forEachIndexed { index, config ->
                                    val kpiBanner = (chartState as ZIotChartValueStateForList.Success).kpiBannerData.getOrNull(index)
                                    val axisData = zIotWidget.chartMeasureData.getOrNull(config.measureIdx)
                                    if (kpiBanner != null && axisData != null)
                                        SingleKpiBar(
                                            config,
                                            kpiBanner,
                                            axisData
                                        )
                                }
                            } else {
                                KpiBannerPaginatedUi(
                                    zIotWidget.kpiConfig,
                                    (chartState as ZIotChartValueStateForList.Success).kpiBannerData,
                                    zIotWidget.chartMeasureData,
                                    zIotWidget.isShowSingleKpiBanner
                                )
                            }
                        }
                        // Theme colour read in composition for the factory, which cannot read it.
                        val onSurface = MaterialTheme.colorScheme.onSurface
                        // This chart is padded only at the start, 10 dp.
                        AndroidView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(start = 10.dp),
                            factory = {
                                areaChartContainer(zIotWidget, onSurface, onWarningMessage, emptyMessage, it)
                            },
                            update = {
                                val dataSetList = mutableListOf<DataSet>()
                                data.entryList.forEachIndexed { idx, entry ->
                                    val dataSet = DataSet(
                                        entry,
                                        data.chartData[idx].label,
                                        ZChart.ChartType.AREA
                                    )
                                    // Styling is copied from chartData at the same index, while
                                    // the colour comes from the palette. Both lists need an
                                    // element for every entry list.
                                    dataSet.setValueTypeface((data.chartData[idx]).valueTypeface)
                                    dataSet.valueTextSize = (data.chartData[idx]).valueTextSize
                                    dataSet.valueFormatter = (data.chartData[idx]).valueFormatter
                                    dataSet.valueTextColor = (data.chartData[idx]).valueTextColor
                                    dataSet.axisIndex = (data.chartData[idx]).axisIndex
                                    dataSet.color = zIotWidget.chartColorPalette[idx]
                                    // A 6 dp marker converted to pixels is used for both width and
                                    // height of the circle markers.
                                    val markerSize = Utils.convertDpToPixel(6F)
                                    val areaRadarDataSetOption = AreaRadarDataSetOption()
                                    areaRadarDataSetOption.lineWidth = 6
                                    areaRadarDataSetOption.mode = LineDatasetOption.Mode.MONOTONE
                                    // drawFilled fills the area under the line; lineWidth 6 and
                                    // monotone curves match the line chart's settings.
                                    areaRadarDataSetOption.drawFilled = true
                                    areaRadarDataSetOption
                                        .shapeProperties
                                        .apply {
                                            fillColor = zIotWidget.chartColorPalette[idx]
                                            style = Paint.Style.FILL
                                            type = MarkerShape.MarkerType.CIRCLE
                                            setSize(FSize.getInstance(markerSize, markerSize))
                                        }
                                    areaRadarDataSetOption.isDrawShapeEnabled = true
                                    dataSet.dataSetOption = areaRadarDataSetOption
                                    // Replaces the copied value text colour with the app's black
                                    // colour resource.
                                    dataSet.valueTextColor = ContextCompat.getColor(context, R.color.black)
                                    if (zIotWidget.chartMeasureData.isNotEmpty()) {
                                        // The first measure's hideChartValues flag goes into
                                        // drawValues for every area series.
                                        dataSet.setDrawValues(
                                            zIotWidget.chartMeasureData.get(0).customYAxis.hideChartValues
                                        )
                                    }
                                    dataSetList.add(dataSet)
                                }
                                val modelData = ChartData(dataSetList)
                                modelData.valueTextSize = 10F
                                it.chart.setData(modelData, true)
                                it.updateContainerLayout()
                                it.chart.data.notifyDataChanged()
                                it.chart.notifyDataSetChanged(true)
                                areaPlotOption(it.chart)
                                when {
                                    // No data sets, or a first set without values, leaves the
                                    // viewport as it is; otherwise the view scrolls to the first
                                    // set's last x.
                                    it.chart.data.dataSets.isEmpty() -> {}
                                    it.chart.data.dataSets[0].values.size == 0 -> {}
                                    else -> {
                                        it.chart.moveViewToX(it.chart.data.dataSets[0].values.last().x)
                                    }
                                }
                            }
                        )
                    }
                } else {
                    if (zIotWidget.showKpiBanner) {
                        EmptyDashBoardDataUI(modifier = Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp), R.drawable.empty_chart)
                    } else {
                        EmptyDashBoardDataUI(modifier = Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp), R.drawable.empty_chart)
                    }
                }
            }
        }
        // Drawn below every state and forwards the selection together with the widget.
        PeriodExpandUi(
            modifier = Modifier.wrapContentHeight(),
            isExpand = zIotWidget.isExpand,
            period = customRange.value,
            label = customRange.value.label,
            widgetId = zIotWidget.id,
            onPeriodSelected = { id, label, key ->
                onUpdatePeriod(id, label, key, zIotWidget)
            }
        )
    }
}

private fun MutableState<Boolean>.areaChartExpanded() = value

/**
 * Calls the callback with the widget and the inverse of its isExpand; for isExpand true it sends
 * false.
 */
private fun ((ZIotAreaChartWidget, Boolean) -> Unit).areaChartToggleExpand(
    widget: ZIotAreaChartWidget,
) = this.invoke(widget, !widget.isExpand)

private fun MutableState<ZIotChartValueStateForList>.areaChartValueState() = value

/**
 * Builds the area chart view inside apply, so unqualified calls go to the new container.
 * transparentWidget carries the text colour from areaChartUiContent (the theme's onSurface) to the
 * axes and legend. chartType is the string areaChartUiContent received as emptyMessage.
 */
private fun areaChartContainer(
    widget: ZIotAreaChartWidget,
    transparentWidget: Color,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    chartType: String,
    context: Context,
): ComposeContainer = ComposeContainer(context).apply {
    // Inside the posted lambda, this is still the container from apply.
    post { disableRecyclerViewStateSaving(this) }
    isSaveEnabled = false
    isSaveFromParentEnabled = false

    // Container and chart share the same details call. The period is read when the tap happens.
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
    // Keeps horizontal zoom from going below a scale of 1, as in the line chart.
    chart.viewPortHandler.apply {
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

    // The first measure goes LEFT with true in the sixth argument; the rest go RIGHT with false.
    // All of them pass true in the eighth.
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

    // The area tooltip listener and pan handler are installed in both branches; only the legend
    // switch differs.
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

    // Same title rule as the line chart: globalPeriodKey for a global period when it is non-empty,
    // the period label otherwise.
    if (widget.groupingType == "time") {
        if (widget.isGlobalPeriod) {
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
 * Card for a combined chart widget that mixes bars, lines and an area. The card sends the widget's
 * details on tap and delegates the body to the six-argument overload below.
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
        // Overload resolution picks the content overload, which takes the period as MutableState
        // and the chart type last.
        SingleAxisChartUi(
            aWidget,
            expandOnclick,
            periodOnclick,
            period,
            onDetailsNavigationClick,
            chartType
        )
    }
}

private fun MutableState<PeriodObject>.singleAxisChartPeriod() = value

/**
 * Body of the combined chart. Going by the card's call, cancelJob is the expand callback,
 * closeEditMode the period callback, navigateToDataCollectionScreen the details callback and
 * selectedCategory the chart type string.
 */
@Composable
fun SingleAxisChartUi(
    widget: ZIotSingleAxisChartWidget,
    cancelJob: (ZIotSingleAxisChartWidget, Boolean) -> Unit,
    closeEditMode: (String, String, String, ZIotSingleAxisChartWidget) -> Unit,
    periodObject: MutableState<PeriodObject>,
    navigateToDataCollectionScreen: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    selectedCategory: String
) {
    // This context is used for colour lookups in the update block. The factory builds the
    // container with its own context.
    val context = LocalContext.current

    Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val isLiveStreamEnable by widget.isLiveStream
        if (widget.groupingType == "time" && widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
            // With time grouping and an empty comparison key on the first measure, the header
            // shows the period label and toggles expansion through a click remembered against the
            // callback and widget.
            WidgetCardHeader(
                widget,
                periodObject.value.label,
                isLiveStreamEnable,
                remember(cancelJob, widget) {
                    {
                        cancelJob(widget, !widget.isExpand)
                    }
                }
            )
        } else {
            // A remembered empty lambda keeps the same no-op instance across recompositions.
            WidgetCardHeader(
                widget,
                "",
                isLiveStreamEnable,
                remember { { } })
        }


        // Read by delegate and bound to state, so Error can use state.error without a cast.
        val chartState by widget.chartState
        when (val state = chartState) {
            is ZIotChartValueStateForList.Error -> {
                if (widget.showKpiBanner) {
                    // Heights follow showKpiBanner: 355.29413 dp with banners, 250.39215 dp
                    // without.
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                        R.drawable.empty_chart,
                        state.error
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        R.drawable.empty_chart,
                        state.error
                    )
                }
            }

            is ZIotChartValueStateForList.Idle -> {
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                        R.drawable.empty_chart
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        R.drawable.empty_chart
                    )
                }
            }

            ZIotChartValueStateForList.Loading -> {
                if (widget.showKpiBanner) {
                    // Loading without banners is 260.39215 dp, 10 dp taller than the empty panels.
                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp)
                    )
                } else {
                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(260.39215.dp)
                    )
                }
            }

            is ZIotChartValueStateForList.Success -> {
                val data = (chartState as ZIotChartValueStateForList.Success).data
                // A Success without entries shows the empty panel from the else branch.
                if (data.entryList.isNotEmpty()) {
                    Column(
                        Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (widget.showKpiBanner) {
                            Spacer(Modifier.height(12.dp))
                            if (widget.kpiConfig.size <= 2) {
                                // Banner entries are paired by position and measures by
                                // measureIdx. The let chain skips a bar when either is missing.
                                widget.kpiConfig.forEachIndexed { index, it ->
                                    (chartState as ZIotChartValueStateForList.Success).kpiBannerData.getOrNull(
                                        index
                                    )?.let { kpiBanner ->
                                        widget.chartMeasureData.getOrNull(
                                            it.measureIdx
                                        )?.let { chartAxisData ->
                                            SingleKpiBar(it, kpiBanner, chartAxisData)
                                        }
                                    }
                                }
                            } else {
                                KpiBannerPaginatedUi(
                                    widget.kpiConfig,
                                    (chartState as ZIotChartValueStateForList.Success).kpiBannerData,
                                    widget.chartMeasureData,
                                    widget.isShowSingleKpiBanner
                                )
                            }
                        }
                        // Theme colour read in composition. It is also a key of the remembered
                        // factory.
                        val valueTextTag = MaterialTheme.colorScheme.onSurface
                        // Remembered against the details callback, widget, chart type and text
                        // colour.
                        AndroidView(
                            factory = remember(navigateToDataCollectionScreen, widget, selectedCategory, valueTextTag) {
                                { context: Context ->
                                    createSingleAxisChartContainer(
                                        widget,
                                        valueTextTag,
                                        navigateToDataCollectionScreen,
                                        selectedCategory,
                                        context
                                    )
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(
                                    start = 10.dp,
                                    top = 0.dp,
                                    end = 12.dp,
                                    bottom = 0.dp
                                ),
                            update = remember(data, widget, context) {
                                { container: ComposeContainer ->
                                    // The first series is drawn as bars when more than one measure is shown,
                                    // the third one as a filled area, all others as lines.
                                    val dataSets = List(data.entryList.size) { index ->
                                        val entries = data.entryList[index]
                                        // sourceSet supplies the label and value styling. The
                                        // palette supplies the colour, so it needs an entry per
                                        // index.
                                        val sourceSet = data.chartData[index]
                                        val dataSet: DataSet
                                        // Example: with three measures, index 0 becomes bars,
                                        // index 1 a line and index 2 an area. With one measure,
                                        // index 0 is a line, since the bar case needs more than
                                        // one measure.
                                        if (index == 0 && widget.chartMeasureData.size > 1) {
                                            dataSet = DataSet(entries, sourceSet.label, ZChart.ChartType.BAR)
                                            val option = BarDataSetOption()
                                            // Same corner radii as the column chart: two corners
                                            // at 8 and two at 0.
                                            option.shapeRenderer = EachCornerRoundedBarRenderer(8.0f, 8.0f, 0.0f, 0.0f)
                                            dataSet.setDataSetOption(option)
                                            dataSet.setValueTypeface(sourceSet.valueTypeface)
                                            dataSet.setValueTextSize(sourceSet.valueTextSize)
                                            dataSet.setValueFormatter(sourceSet.valueFormatter)
                                            dataSet.setValueTextColor(sourceSet.valueTextColor)
                                            dataSet.setAxisIndex(sourceSet.axisIndex)
                                            dataSet.setColor(widget.chartColorPalette[index])
                                            // Replaces the copied value text colour with black.
                                            // drawValues comes from the first measure's flag, as
                                            // in every branch.
                                            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))
                                            if (widget.chartMeasureData.isNotEmpty()) {
                                                dataSet.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
                                            }
                                        } else if (index == 2) {
                                            dataSet = DataSet(entries, sourceSet.label, ZChart.ChartType.AREA)
                                            dataSet.setValueTypeface(sourceSet.valueTypeface)
                                            dataSet.setValueTextSize(sourceSet.valueTextSize)
                                            dataSet.setValueFormatter(sourceSet.valueFormatter)
                                            dataSet.setValueTextColor(sourceSet.valueTextColor)
                                            dataSet.setAxisIndex(sourceSet.axisIndex)
                                            dataSet.setColor(widget.chartColorPalette[index])
                                            // 6 dp circle markers in pixels, filled with the
                                            // series colour; drawFilled shades under the line.
                                            val markerSize = Utils.convertDpToPixel(6.0f)
                                            val option = AreaRadarDataSetOption()
                                            option.lineWidth = 6
                                            option.mode = LineDatasetOption.Mode.MONOTONE
                                            option.drawFilled = true
                                            val shapeProperties = option.shapeProperties
                                            shapeProperties.setFillColor(widget.chartColorPalette[index])
                                            shapeProperties.setStyle(Paint.Style.FILL)
                                            shapeProperties.setType(MarkerShape.MarkerType.CIRCLE)
                                            shapeProperties.setSize(FSize.getInstance(markerSize, markerSize))
                                            option.setDrawShapeEnabled(true)
                                            dataSet.setDataSetOption(option)
                                            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))
                                            if (widget.chartMeasureData.isNotEmpty()) {
                                                dataSet.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
                                            }
                                        } else {
                                            // Every other index becomes a monotone line with 6 dp
                                            // filled circle markers.
                                            dataSet = DataSet(entries, sourceSet.label, ZChart.ChartType.LINE)
                                            dataSet.setValueTypeface(sourceSet.valueTypeface)
                                            dataSet.setValueTextSize(sourceSet.valueTextSize)
                                            dataSet.setValueFormatter(sourceSet.valueFormatter)
                                            dataSet.setValueTextColor(sourceSet.valueTextColor)
                                            dataSet.setAxisIndex(sourceSet.axisIndex)
                                            dataSet.setColor(widget.chartColorPalette[index])
                                            val markerSize = Utils.convertDpToPixel(6.0f)
                                            val option = LineDatasetOption()
                                            option.lineWidth = 6
                                            option.mode = LineDatasetOption.Mode.MONOTONE
                                            val shapeProperties = option.shapeProperties
                                            shapeProperties.setFillColor(widget.chartColorPalette[index])
                                            shapeProperties.setStyle(Paint.Style.FILL)
                                            shapeProperties.setType(MarkerShape.MarkerType.CIRCLE)
                                            shapeProperties.setSize(FSize.getInstance(markerSize, markerSize))
                                            option.setDrawShapeEnabled(true)
                                            dataSet.setDataSetOption(option)
                                            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))
                                            if (widget.chartMeasureData.isNotEmpty()) {
                                                dataSet.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
                                            }
                                        }
                                        // The branch result is the element at this index of the
                                        // list passed to ChartData.
                                        dataSet
                                    }
                                    val chartData = ChartData(dataSets)
                                    chartData.setValueTextSize(10.0f)
                                    container.chart.setData(chartData, true)
                                    // Value labels across the chart are formatted with SI unit
                                    // prefixes.
                                    container.chart.setDefaultValueFormatter(DefaultValueFormatter(SIUnitFormat()))
                                    // The x axis formatter is built over the data object just set,
                                    // so it has to come after setData to see the current series.
                                    container.chart.xAxis.setValueFormatter(MultiBarXValueFormatter(container.chart.data))
                                    if (container.chart.data.dataSets.isNotEmpty()) {
                                        // combinedPlotOption receives the measure list, so it can
                                        // style series by measure.
                                        combinedPlotOption(container.chart, widget.chartMeasureData)
                                    }
                                    container.updateContainerLayout()
                                    container.chart.data.notifyDataChanged()
                                    container.chart.notifyDataSetChanged(true)
                                    container.chart.invalidate()
                                    // Scroll to the latest point of the first series
                                    if (container.chart.data.dataSets.isNotEmpty()
                                        && container.chart.data.dataSets[0].values.size != 0
                                    ) {
                                        // Scrolls to the x of the first series' last point. The
                                        // two checks guard last().
                                        container.chart.moveViewToX(container.chart.data.dataSets[0].values.last().x)
                                    }
                                }
                            })
                    }
                } else {
                    if (widget.showKpiBanner) {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(355.29413.dp),
                            R.drawable.empty_chart
                        )
                    } else {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(250.39215.dp),
                            R.drawable.empty_chart
                        )
                    }
                }
            }
        }
        // The period selection callback is remembered against the callback and widget and adds the
        // widget to the three reported values.
        PeriodExpandUi(
            Modifier.wrapContentHeight(),
            widget.isExpand,
            periodObject.value,
            periodObject.value.label,
            widget.id,
            onPeriodSelected = remember(closeEditMode, widget) {
                { title: String, id: String, localeKey: String ->
                    closeEditMode(title, id, localeKey, widget)
                }
            }
        )
    }
}

private fun readIsInExpandedState(isInExpandedState: MutableState<Boolean>): Boolean = isInExpandedState.value

private fun toggleSingleAxisChartExpansion(
    onExpandingArea: (ZIotSingleAxisChartWidget, Boolean) -> Unit,
    widget: ZIotSingleAxisChartWidget
) {
    onExpandingArea.invoke(widget, widget.isExpand.not())
}

private fun readChartTooltipState(chartTooltipState: MutableState<ZIotChartValueStateForList>): ZIotChartValueStateForList =
    chartTooltipState.value

/**
 * Builds the combined chart view. Unlike the bar, line and area builders it does not call
 * getTooltipView: it sets the pan handler and legend itself and sets no tooltip data listener.
 * onClickKpiBanner is the details callback, and chartKpiWidgetTitle fills its chart-type slot.
 */
private fun createSingleAxisChartContainer(
    widget: ZIotSingleAxisChartWidget,
    contentColor: Color,
    onClickKpiBanner: (
        name: String,
        id: String,
        xAxis: String,
        chartMeasureData: List<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: List<Int>,
        isLive: Boolean,
        kpiName: String,
        showKpiBanner: Boolean,
        kpiConfig: List<KpiConfig>,
        supportedCriteria: List<String>,
        recordId: String,
        showActualData: Boolean,
        isShowSingleKpiBanner: Boolean
    ) -> Unit,
    chartKpiWidgetTitle: String,
    context: Context
): ComposeContainer {
    val chartContainer = ComposeContainer(context)
    // Posted so that RecyclerViews present in the container when the task runs are also excluded
    // from state saving.
    chartContainer.post {
        disableRecyclerViewStateSaving(chartContainer)
    }
    chartContainer.setSaveEnabled(false)
    chartContainer.setSaveFromParentEnabled(false)
    // Container and chart send the same details. The period is read at tap time.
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
    // The tooltip is switched off here and again after the legend setup.
    chartContainer.tooltipView.setEnable(false)
    val chart = chartContainer.chart
    xAxisChart(chart, widget.xAxis, widget.catagory, widget.isLive, context, contentColor)
    widget.chartMeasureData.forEachIndexed { index, element ->
        if (index == 0) {
            val chart = chartContainer.chart
            // These calls omit the boolean that the other charts pass as true in the eighth
            // position, so yAxisChart's default for it applies. The first measure goes LEFT with
            // true, the rest go RIGHT with false.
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
    // A plain pan handler for scrolling, the same one getTooltipView installs for the other types.
    chartContainer.chart.scrollEventListener.handler = SimplePanHandler()
    // Horizontal legend at the bottom with custom markers, medium font, the given text colour and
    // size 10. Unlike getTooltipView, nothing here enables or disables the legend.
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
    // Same title rule as the other builders. The cast to PeriodObject matches the type the other
    // builders read from period.value.
    if (widget.groupingType == "time") {
        if (widget.isGlobalPeriod) {
            if (widget.globalPeriodKey.isEmpty())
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
 * Configures tooltip and legend for a chart container. type picks the tooltip data listener:
 * "horizontal_bar", "vertical_bar", "area" or "line". Each of these also installs a pan handler,
 * and horizontal_bar rotates the chart. isLegendShow turns the legend on or off, and textColor
 * colours its labels.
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
    // A type outside the four strings gets no data listener and no pan handler, but the legend
    // settings below are still applied.
    when (type) {

        "horizontal_bar" -> {
            chartContainer.tooltipView.setDataChangeListener(HorizontalListener(chart))
            chart.scrollEventListener.handler = SimplePanHandler()
            // Rotation is what lays the bars out horizontally. The horizontal bar builder's axis
            // choices and corner radii are set for this rotated chart.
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
    // The tooltip view is disabled after the listener is attached. Everything from here on is the
    // same for every type.
    chartContainer.tooltipView.setEnable(false)
    legend.setOrientation(LegendView.Orientation.HORIZONTAL)
    // Only the legend's visibility depends on the caller; its orientation, markers, font, colour,
    // size and position are fixed.
    legend.setEnable(isLegendShow)
    legend.formProperties.setType(MarkerShape.MarkerType.CUSTOM)
    legend.formProperties.setCustomMarkerRenderer(LegendMarkerRenderer())
    legend.labelProp.color = textColor.toArgb()
    legend.labelProp.typeface =
        context.resources.getFont(R.font.roboto_medium)
    legend.labelProp.textSize = 10
    legend.setPosition(LegendView.Position.BOTTOM)
    legend.suppressLayout(true)
}


/**
 * Card for a stacked chart widget. The details click goes through invokeStackedChartFunction,
 * which sends KPI settings and category as fixed values. The content receives the period state and
 * both callbacks in a different order from the other cards.
 */
@Composable
fun StackedChartUi(
    aWidget: ZIotStackedChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        name: String,
        id: String,
        xAxis: String,
        chartMeasureData: List<ZIotChartAxisData>,
        period: PeriodObject,
        entityObject: EntityObject,
        groupingType: String,
        chartColorPalette: List<Int>,
        isLive: Boolean,
        kpiName: String,
        showKpiBanner: Boolean,
        kpiConfig: List<KpiConfig>,
        supportedCriteria: List<String>,
        recordId:String,
        showActualData:Boolean,
        isShowSingleKpiBanner:Boolean

    ) -> Unit,
    periodOnclick: (s: String, channelId: String, widgetId: String, chartWidget: ZIotChartWidget) -> Unit,
    expandOnclick: (iotWidget: ZIotChartWidget, isExpand: Boolean) -> Unit
) {
    val period = aWidget.period
    val currentContext = LocalContext.current
    CommonCard(
        onClick = {
            invokeStackedChartFunction(onDetailsNavigationClick, aWidget, chartType)
        }
    ) {
        // Argument order: expand callback, details callback, chart type, period callback, then the
        // period state.
        stackedChartContent(aWidget, expandOnclick, onDetailsNavigationClick, chartType, periodOnclick, period)
    }
}

/**
 * !! throws a NullPointerException when the state holds null, so the stacked widget's period has
 * to be set before the content composes.
 */
private fun stackedChartPeriod(state: MutableState<PeriodObject?>): PeriodObject= state.value!!

        /**
         * Sends the stacked widget to the details callback with KPI banner off, a single
         * KpiConfig(0, "", "", ""), an empty category list and false for the last flag. The
         * period's !! has the same non-null precondition as stackedChartPeriod.
         */
        private fun invokeStackedChartFunction( function: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
                                        stackedChartWidget: ZIotStackedChartWidget,
                                        dataKey:String,
                                        ){
    function.invoke(
        stackedChartWidget.name,
        stackedChartWidget.id,
        stackedChartWidget.xAxis,
        stackedChartWidget.chartMeasureData,
        stackedChartWidget.period.value!!,
        stackedChartWidget.entityObject,
        stackedChartWidget.groupingType,
        stackedChartWidget.chartColorPalette,
        stackedChartWidget.isLive,
        dataKey,
        false,
        listOf(KpiConfig(0, "", "", "")),
        emptyList(),
        stackedChartWidget.recordId,
        stackedChartWidget.showActualData,
        false
    )
}

/**
 * Body of the stacked card. wid is the widget, headerActions the expand callback,
 * getValuesForChart the details callback, dataKey the chart type string and selectedPeriod the
 * period callback. Unlike the other charts it shows no KPI banners and has no separate branch for
 * an empty Success.
 */
@Composable
private fun stackedChartContent(
    wid: ZIotStackedChartWidget,
    headerActions: (ZIotChartWidget, Boolean) -> Unit,
    getValuesForChart: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    dataKey:String,
    selectedPeriod: (widgetId: String, periodKey: String, periodLabel: String,ZIotStackedChartWidget) -> Unit,
    period: MutableState<PeriodObject?>
) {
    Column(
        modifier = Modifier, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header shows the period label and toggles expansion for any grouping, and it passes
        // false for the live flag.
        WidgetCardHeader(
            wid, stackedChartPeriod(period).label,
            false,
            remember(headerActions, wid) {
                { toggleStackedChartExpand(headerActions, wid) }
            }
        )

        val chartState = wid.chartState
        // The value is read once for the when. The Error branch reads the state again to reach its
        // message.
        val state = stackedChartValueState(chartState)
        // Chart Box
        when (state) {
            is ZIotChartValueStateForList.Error -> {
                // Every panel in this card is 260.39215 dp tall, whatever the KPI settings.
                EmptyDashBoardDataUI(
                    Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp),
                    R.drawable.empty_chart,
                    (stackedChartValueState(chartState) as ZIotChartValueStateForList.Error).error
                )
            }

            is ZIotChartValueStateForList.Idle -> {
                EmptyDashBoardDataUI(
                    Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp),
                    R.drawable.empty_chart
                )
            }

            ZIotChartValueStateForList.Loading -> {
                LoadingBoxUi(
                    Modifier
                        .fillMaxWidth()
                        .height(260.39215.dp),

                        )
            }

            is ZIotChartValueStateForList.Success -> {
                // Theme colour read in composition; it is one of the factory's remember keys.
                val surface = MaterialTheme.colorScheme.onSurface
                val chartFactory: (Context) -> ComposeContainer =
                    remember(getValuesForChart, wid, dataKey, surface) {
                        { cxt ->
                            createStackedChartContainer(
                                wid, surface, getValuesForChart,
                                dataKey, cxt
                            )
                        }
                    }
                // Sized at 250 dp with 10 dp start and 12 dp end padding, and no bottom padding.
                AndroidView(
                    factory = chartFactory,
                    modifier = Modifier
                        .fillMaxWidth()
                        .size(250.0.dp)
                        .padding(start = 10.0.dp, end = 12.0.dp),
                    update = remember(chartState, wid) {
                        {
                            // The lambda reads the state's current value, which may differ from
                            // the one matched above. This check keeps the Success cast in
                            // updateStackedChartContainer from failing.
                            if (stackedChartValueState(chartState) is ZIotChartValueStateForList.Success) {
                                updateStackedChartContainer(wid, chartState, it)
                            }
                        }
                    },

                    )
            }
        }

        // Shown for every state. The remembered callback adds the widget to the three reported
        // values.
        PeriodExpandUi(
            Modifier.wrapContentHeight(),
            wid.isExpand,
            stackedChartPeriod(period),
            stackedChartPeriod(period).label,
            wid.id,
            onPeriodSelected = remember(selectedPeriod, wid) {
                { widgetId: String, periodKey: String, periodLabel: String ->
                    selectedPeriod(
                        widgetId, periodKey, periodLabel,
                        wid
                    )
                }
            }

        )
    }

}

/**
 * Sends the stacked widget and the inverse of its isExpand to the expand callback.
 */
private fun toggleStackedChartExpand(
    onExpandClick: (ZIotChartWidget, Boolean) -> Unit,
    widget: ZIotStackedChartWidget
) {
    onExpandClick(widget, !widget.isExpand)
}

private fun stackedChartValueState(state: MutableState<ZIotChartValueStateForList>) = state.value

/**
 * Builds the stacked chart view with the container as receiver. It sets details clicks with the
 * same fixed KPI values as invokeStackedChartFunction, an x axis without categories, one stacked y
 * axis per measure, an enabled legend and a disabled tooltip.
 */
private fun createStackedChartContainer(
    widget: ZIotStackedChartWidget,
    labelColor: Color,
    onClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    chartType: String,
    context: Context
) = ComposeContainer(context).apply {
    post {
        disableRecyclerViewStateSaving(this)
    }
    isSaveEnabled = false
    isSaveFromParentEnabled = false

    // Both the container and the chart open the detail screen of this widget
    setOnClickListener {
        // period.value!! throws when the period is null at tap time.
        onClick(
            widget.name, widget.id, widget.xAxis, widget.chartMeasureData,
            widget.period.value!!, widget.entityObject, widget.groupingType,
            widget.chartColorPalette, widget.isLive, chartType,
            false, listOf(KpiConfig(0, "", "", "")), emptyList(),
            widget.recordId,widget.showActualData,false
        )
    }

    chart.setOnClickListener {
        onClick(
            widget.name, widget.id, widget.xAxis, widget.chartMeasureData,
            widget.period.value!!, widget.entityObject, widget.groupingType,
            widget.chartColorPalette, widget.isLive, chartType,
            false, listOf(KpiConfig(0, "", "", "")), emptyList(),
            widget.recordId,widget.showActualData,false
        )
    }

    // The tooltip is disabled before and after the legend setup, and getTooltipView is not called,
    // so no tooltip listener or pan handler is installed here.
    tooltipView.isEnable = false

    legend.isEnable = true

    with(chart) {

        // The category list passed to the x axis is empty, unlike the other charts.
        xAxisChart(
            this, widget.xAxis,
            emptyList(), widget.isLive, context, labelColor
        )

        for ((index, axis) in widget.chartMeasureData.withIndex()) {

            // Each measure's y axis is set up by stackedYAxisChart, which receives the index and
            // total count.
            stackedYAxisChart(
                this,
                axis, index, widget.chartMeasureData.size, context,labelColor
            )
        }
    }

    // The same legend look as getTooltipView: horizontal, custom markers, medium font, text
    // colour, size 10, bottom.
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
    if(widget.groupingType=="time"){
        with(chart) {
            // The title is the period label for time grouping. There is no global period check
            // here, unlike the bar, line and area builders.
            xAxis.axisTitle = (widget.period.value as PeriodObject).label
        }
    }
}

/**
 * Loads the Success payload into the stacked chart. The state has to hold Success, otherwise the
 * cast throws. The data sets from chartData are used as they are, without rebuilding or restyling.
 */
private fun updateStackedChartContainer(
    widget: ZIotStackedChartWidget,
    state: MutableState<ZIotChartValueStateForList>,
    container: ComposeContainer
) {
    val chartState = stackedChartValueState(state)

    with(container) {

        val chartData = ChartData(
            (chartState as ZIotChartValueStateForList.Success)
                .data
                .chartData
        )
        // The x axis formatter is built over the new ChartData before it is set on the chart.
        chart.xAxis.setValueFormatter(MultiBarXValueFormatter(chartData))
        chartData.valueTextSize=10f
        if (widget.chartMeasureData.isNotEmpty()) {
            // drawValues is set once on the whole ChartData from the first measure's
            // hideChartValues flag.
            chartData.setDrawValues(widget.chartMeasureData[0].customYAxis.hideChartValues)
        }

        chart.setData(
            chartData, true
        )
        // Plot options are applied after setData and before the layout and notify calls.
        stackedChartPlotOption(chart)
        updateContainerLayout()
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged(true)
        // Scroll to the latest entry
        if (chart.data.dataSets.isNotEmpty() && chart.data.dataSets[0].values.isNotEmpty()) {
            // The guards above keep last() from throwing on an empty list. The view scrolls to the
            // first set's last x.
            val lastX = chart.data.dataSets[0].values.last().x
            chart.moveViewToX(lastX)
        }
    }
}


/**
 * Card for a pie chart widget. The card sends KPI settings as fixed values (false, a single
 * KpiConfig(0, "", "", ""), false) together with the widget's category. The content receives the
 * current period value.
 */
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
        catagory: List<String>,
        recordId: String,
        showActualData: Boolean,
        isAdvanceWidget: Boolean
    ) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit
) {

    // Reading period by delegate subscribes the card to period changes. The content gets the
    // PeriodObject value, not the state.
    val period by aWidget.period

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
        // period is a plain value here, so the content sees the period that was current when this
        // card last recomposed.
        PieChartCardContent(aWidget, expandOnclick, periodOnclick, period, onDetailsNavigationClick, chartType)
    }
}

// Body of the pie chart card: header, the chart for the current value state and the period control.
@Composable
private fun PieChartCardContent(
    widget: ZIotPieChartWidget,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    period: PeriodObject,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    chartType: String
) {
    // Only time grouping shows a period label and toggles expansion. Unlike the bar and line
    // charts there is no comparison-key check, and the live flag is false.
    Column {
        if (widget.groupingType == "time") {
            WidgetCardHeader(widget, period.label, false) { onPieExpandClick(expandOnclick, widget) }
        } else {
            WidgetCardHeader(widget, "", false, {})
        }
        // Empty and error panels are 250.39215 dp tall. The loading box is 260.39215 dp.
        val modifier = Modifier.fillMaxWidth().height(250.39215.dp)
        // Reading chartState.value here subscribes the body to every chart value change.
        when (val state = widget.chartState.value) {
            is ZIotChartValueStateForList.Error -> EmptyDashBoardDataUI(modifier, R.drawable.empty_chart, state.error)
            is ZIotChartValueStateForList.Idle -> EmptyDashBoardDataUI(modifier, R.drawable.empty_chart)
            ZIotChartValueStateForList.Loading -> LoadingBoxUi(Modifier.fillMaxWidth().height(260.39215.dp))
            is ZIotChartValueStateForList.Success -> if (state.data.entryList.isNotEmpty()) {
                // The container is built from the data, so new data builds a new one.
                androidx.compose.runtime.key(state.data) {
                    // No update block: the view is built entirely from state.data in the factory,
                    // and key replaces it when the data changes.
                    AndroidView(
                        factory = { createPieChartContainer(state.data, widget, onDetailsNavigationClick, chartType, it) },
                        modifier = Modifier.fillMaxWidth().size(250.dp).padding(start = 12.dp, end = 12.dp, bottom = 1.dp)
                    )
                }
            } else {
                EmptyDashBoardDataUI(modifier, R.drawable.empty_chart)
            }
        }
        // The period selector forwards the three reported values with the widget.
        PeriodExpandUi(Modifier.wrapContentHeight(), widget.isExpand, period, period.label, widget.id) { id, label, key ->
            periodOnclick(id, label, key, widget)
        }
    }
}

/**
 * Sends the pie widget and the inverse of its isExpand to the expand callback.
 */
private fun onPieExpandClick(
    expandOnclick: (ZIotPieChartWidget, Boolean) -> Unit,
    pieChartWidget: ZIotPieChartWidget
) {
    expandOnclick(pieChartWidget, !pieChartWidget.isExpand)
}

// Builds the chart view shown inside a pie chart list item
internal fun createPieChartContainer(
    chartDataMapForList: ChartDataMapForList,
    zIotPieChartWidget: ZIotPieChartWidget,
    details: (
        String, String, String, List<ZIotChartAxisData>, PeriodObject,
        EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean
    ) -> Unit,
    zIotDashboardConfig: String,
    context: Context
): ComposeContainer {

    // The container is built from the given data; nothing updates it afterwards.
    val container = ComposeContainer(context)
    // Turn off view state saving for the container
    container.post {
        // Posted walk over the container's subtree, as in every other builder.
        disableRecyclerViewStateSaving(
            container
        )
    }
    container.isSaveEnabled = false
    container.isSaveFromParentEnabled = false

    // Container and chart send the same details, with the KPI values fixed as in PieChartUi.
    // zIotDashboardConfig fills the chart-type slot.
    container.setOnClickListener {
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
    // Extra room under the pie, 20, with legend and tooltip turned off.
    container.chart.setExtraBottomOffset(20f)
    container.legend.setEnable(false)
    container.tooltipView.setEnable(false)
    // The pie uses the data sets from the payload as they are; only value text size and colour are
    // set on the ChartData.
    val data = ChartData(chartDataMapForList.chartData)

    data.setValueTextSize(10f)
    // White value labels at size 10, set on the whole ChartData.
    data.setValueTextColor(android.graphics.Color.WHITE)
    container.chart.setData(data, true)
    // Plot options are applied after setData and before the layout and notify calls.
    pieChartPlotOption(container.chart)
    container.updateContainerLayout()
    container.chart.data.notifyDataChanged()
    container.chart.notifyDataSetChanged(true)

    // The title is only set for time grouping, from the period label.
    if (zIotPieChartWidget.groupingType == "time")
        container.chart.xAxis.setAxisTitle(zIotPieChartWidget.period.value.label)

    return container
}

/**
 * Card for a donut chart widget. The card sends KPI settings as fixed values (false, a single
 * KpiConfig(0, "", "", ""), false). The content receives the period state and draws the donut and
 * its total.
 */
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

    // The state is passed on without reading it, so the content subscribes to period changes on
    // its own.
    val period = aWidget.period
    CommonCard(onClick = {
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

// Body of the donut chart card: the header, the chart for the current value state with the total
// below it, and the period control.
@Composable
private fun donutChartContent(
    widget: ZIotDonutChartWidget,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    period: MutableState<PeriodObject>,
    onDetailsNavigationClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    chartType: String
) {
    // The composition's context is used by the factory below instead of the Context AndroidView
    // passes to it.
    val context = LocalContext.current
    Column {
        if (widget.groupingType == "time") {
            // Only time grouping shows the period label and toggles expansion. The live flag
            // passed is false.
            WidgetCardHeader(widget, period.value.label, false) { toggleDonutExpand(expandOnclick, widget) }
        } else {
            WidgetCardHeader(widget, "", false, {})
        }
        // Empty and error panels are 250.39215 dp tall. The loading box is 260.39215 dp.
        val modifier = Modifier.fillMaxWidth().height(250.39215.dp)
        // Reading the value through donutChartValueState subscribes the body to chart value
        // changes.
        when (val state = donutChartValueState(widget.chartState)) {
            is ZIotChartValueStateForList.Error -> EmptyDashBoardDataUI(modifier, R.drawable.empty_chart, state.error)
            is ZIotChartValueStateForList.Idle -> EmptyDashBoardDataUI(modifier, R.drawable.empty_chart)
            ZIotChartValueStateForList.Loading -> LoadingBoxUi(Modifier.fillMaxWidth().height(260.39215.dp))
            is ZIotChartValueStateForList.Success -> if (state.data.entryList.isNotEmpty()) {
                // The container is built from the data, so new data builds a new one.
                androidx.compose.runtime.key(state.data) {
                    // No update block: new data recreates the view through key, and the factory
                    // builds it from state.data.
                    AndroidView(
                        factory = { context.createDonutContainer(state.data, widget, onDetailsNavigationClick, chartType) },
                        modifier = Modifier.fillMaxWidth().size(250.dp).padding(start = 12.dp, end = 12.dp, bottom = 1.dp)
                    )
                }
                // valueEntry is read as a non-null value with label, value and unit. Its label
                // goes on one centred row, and its value and unit go on the row below.
                val valueEntry = widget.valueEntry.value
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    Text(text = valueEntry.label, style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface))
                }
                Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 8.dp), horizontalArrangement = Arrangement.Center) {
                    Text(text = valueEntry.value, style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface))
                    Text(text = valueEntry.unit, modifier = Modifier.padding(start = 2.dp), style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface))
                }
            } else {
                EmptyDashBoardDataUI(modifier, R.drawable.empty_chart)
            }
        }
        // Shown for every state and forwards the three reported values with the widget.
        PeriodExpandUi(Modifier.wrapContentHeight(), widget.isExpand, period.value, period.value.label, widget.id) { id, label, key ->
            periodOnclick(id, label, key, widget)
        }
    }
}

/**
 * Sends the donut widget and the inverse of its isExpand to the callback.
 */
private fun toggleDonutExpand(
    updateExpandState: (ZIotDonutChartWidget, Boolean) -> Unit,
    widget: ZIotDonutChartWidget
) {
    updateExpandState.invoke(widget, !widget.isExpand)
}

/**
 * Reads the chart value state. Inlining it keeps the read inside the calling composable.
 */
private inline fun donutChartValueState(valueState: MutableState<ZIotChartValueStateForList>) =valueState.value

private inline fun donutChartEntry(firstEntry: MutableState<PieAndDonutValueEntry?>) = firstEntry.value

/**
 * Builds the donut chart view with the Context receiver. widgetId receives the chart type string
 * from donutChartContent and fills the chart-type slot of the details call. The container is
 * configured once from data, and nothing updates it afterwards.
 */
private fun Context.createDonutContainer(
    data: ChartDataMapForList,
    widget: ZIotDonutChartWidget,
    chartClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    widgetId: String
): ComposeContainer {
    val container = ComposeContainer(this)
    container.post {
        disableRecyclerViewStateSaving(container)
    }
    container.isSaveEnabled = false
    container.isSaveFromParentEnabled = false
    // Container and chart both go through functions with the same body, sending the same details.
    container.setOnClickListener {
        donutContainerClick(
            chartClick,
            widget,
            widgetId,
            it
        )
    }
    container.chart.setOnClickListener {
        donutChartClick(
            chartClick,
            widget,
            widgetId,
            it
        )
    }
    // Legend and tooltip are both turned off for the donut.
    container.legend.setEnable(false)
    container.tooltipView.setEnable(false)
    val chartData = ChartData(data.chartData)
    // White value labels at size 8, smaller than the pie's 10.
    chartData.valueTextColor = android.graphics.Color.WHITE
    chartData.valueTextSize = 8f
    container.chart.setData(chartData, true)
    val plot = container.chart

    // Plot options are applied after setData and before the layout and notify calls.
    donutChartPlotOption(plot)
    container.updateContainerLayout()
    container.chart.data.notifyDataChanged()
    container.chart.notifyDataSetChanged(true)
    // For time grouping the x axis title is the period label, read through a cast to PeriodObject.
    if (widget.groupingType == "time") {
        val xAxis = container.chart.xAxis
        xAxis.axisTitle = (widget.period.value as PeriodObject).label
    }
    return container
}

/**
 * Sends the donut widget to the details callback with KPI banner off, a single KpiConfig(0, "",
 * "", ""), the widget's category and false for the last flag. widgetId goes into the tenth
 * position. widget.period.value is read when the tap happens.
 */
private fun donutContainerClick(
    chartClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    widget: ZIotDonutChartWidget,
    widgetId: String,
    it: View
) {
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

/**
 * Same call as donutContainerClick; it is attached to the chart view rather than to the container.
 */
private fun donutChartClick(
    chartClick: (String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String, List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean) -> Unit,
    widget: ZIotDonutChartWidget,
    widgetId: String,
    it: View
) {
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
