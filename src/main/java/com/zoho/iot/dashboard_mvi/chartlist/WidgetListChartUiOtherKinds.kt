/*
 * Builds two chart pieces for list widgets: a line-chart container whose axes, scaling, fonts and
 * labels come from the widget's first measures, and a donut card composable. The donut card keeps
 * a period in remembered state, first a placeholder and then the one derived from the widget's
 * dateRange. Each change of that period's label fires the widget callbacks when callBack1 is set.
 * The body follows widget.chartState, drawing the donut with its centre label, value, unit and
 * legend on Success, an empty picture on Error or Idle, and a loader while Loading. Slice taps
 * write actionKey and selectedLegend on the widget before onLegendClicked runs.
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
import androidx.compose.runtime.key
import com.zoho.iot.dashboard_mvi.PieAndDonutValueEntry

// Moved from WidgetListChartUi.kt, out of the build and called by nothing: the line chart's second
// container builder (lineChartContainer0: the line chart's content builds its view with
// createLineChartContainer) and the donut card's older form (the private DonutChartUi with config,
// close and legend callbacks; the donut list chart is the public DonutChartUi in WidgetListChartUi.kt).

private fun lineChartContainer0(
    widget: ZIotLineChartWidget,
    labelColor: Long,
    getLabelFormatter: (ZIotLineChartWidget, Long, String, Context) -> ValueFormatter,
    formatter: String,
    it: Context
): ComposeContainer {
    // The container creates the chart; every setting below is applied to container.chart, and no
    // data is attached here, so the caller must supply the data sets afterwards.
    val container = ComposeContainer(it)
    container.chart.also { chart ->
        chart.setGroupingType(widget.groupingType)
        // A transparent grid background, an empty no-data text and no description keep the card's
        // own background showing and leave no text on the chart before data arrives.
        chart.setGridBackgroundColor(android.graphics.Color.TRANSPARENT)
        chart.setNoDataText("")
        chart.description = null
        // Markers on all charts, highlight per tap and SINGLE selection together mean a tap marks
        // one point at a time.
        chart.isMarkersForAllChartsEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.selectionOption.selectionType = com.zoho.charts.model.selection.SelectionOption.SelectionType.SINGLE
        // The minimum highlight radius comes from 3dp in pixels, turned into a data span by the
        // line-chart converter and then back to dp, so the touch radius follows the chart's scale.
        val converter = PixelConverterUtil.createLineChartConverter()
        val span = converter.convertPixelsToDataSpan(3.dp.toFloat(chart.context))
        chart.plotOptions.lineChartOption.minHighlightRadius =
                PixelConverterUtil.convertPxToDp(span)
        // The right axis is switched off; the left axis is switched off too, further down, but it
        // still gets its full configuration.
        chart.axisRight.isEnabled = false
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.isGranularityEnabled = true
        val axisPositionBottom =
                com.zoho.charts.plot.interfaces.IAxis.AxisPosition.BOTTOM
        // This later call is the one that holds over the false above, and with the transparent
        // grid colour set just below, the vertical grid lines are drawn but cannot be seen.
        chart.xAxis.setDrawGridLines(true)
        chart.xAxis.position = axisPositionBottom
        chart.xAxis.isGranularityEnabled = true
        chart.xAxis.gridColor = android.graphics.Color.TRANSPARENT
        chart.xAxis.gridLineWidth = 0.25f
        chart.xAxis.setDrawLabels(true)
        // DateUtil converts dp to pixels here, so a "time" grouping gets a 3dp gap and any other
        // grouping gets 32dp.
        chart.xAxis.space =
                if (widget.groupingType == "time") DateUtil.convertDpToPixel(
                        3f
                ) else  DateUtil.convertDpToPixel(
                        32f
                )
        // Drag and X scaling are on while Y scaling is off, so a pinch zooms only along the time
        // axis and the value range stays fixed.
        chart.isDragEnabled = true
        chart.isScaleXEnabled = true
        chart.isScaleYEnabled = false
        chart.xAxis.isAvoidFirstLastClippingEnabled = false
        // The default bottom label option is applied first, and then the label count is set to 5.
        chart.xAxis.setDefaultBottomAxisLabelOption()
        chart.xAxis.labelCount = 5
        chart.setTouchEnabled(true)

        // Only the first measure's customYAxis drives the left axis; chartMeasureData must hold at
        // least one measure, or this index throws.
        val customYAxis = widget.chartMeasureData[0].customYAxis
        chart.axisLeft.isEnabled = false

        chart.axisLeft.setDrawGridLines(true)
        // Granularity is set only for a positive increment; with 10, labels step at least 10
        // apart, and 0 or less keeps the chart's own spacing.
        val incrementValue = customYAxis.incrementValue
        if (incrementValue > 0f) {
            chart.axisLeft.granularity = incrementValue
            chart.axisLeft.isGranularityEnabled = true
        }
        // A NaN bound means none was configured, so only the bounds actually given are pinned;
        // either one can be set without the other.
        if (!customYAxis.axisMin.isNaN()) {
            chart.axisLeft.axisMinimum = customYAxis.axisMin
        }

        if (!customYAxis.axisMax.isNaN()) {
            chart.axisLeft.axisMaximum = customYAxis.axisMax
        }

        // Opacity 0 hides the left axis even though its labels, grid and formatter are all
        // configured below.
        chart.axisLeft.opacity = 0f
        val labelCount = customYAxis.labelCount
        // If either of the first two measures has minLabels, the label count is the size of the
        // first non-empty list of the two. Otherwise a
        // positive labelCount is used.
        if (widget.chartMeasureData.take(2).any { data ->
                    data.customYAxis.minLabels.isNotEmpty()
                }
        ) {
            // For example, if measure 0 has no minLabels and measure 1 has four, the label count
            // is 4.
            chart.axisLeft.labelCount =
                    widget.chartMeasureData.take(2).first { data ->
                        data.customYAxis.minLabels.isNotEmpty()
                    }.customYAxis.minLabels.size
        } else {
            // A labelCount of 0 or less leaves the chart's default count untouched.
            if (labelCount > 0) {
                chart.axisLeft.labelCount = labelCount
            }
        }
        // getFont can return null, for example when the font cannot be loaded; in that case the
        // chart library's inter_medium typeface is used instead.
        val tfRegular = ResourcesCompat.getFont(it, R.font.inter_regular)
        chart.axisLeft.typeface =
                tfRegular ?: com.zoho.charts.plot.utils.ZFont.getTypeface(
                        it,
                        com.zoho.charts.plot.utils.ZFont.inter_medium
                )
        // toInt keeps the low 32 bits of the Long, which form the ARGB word, so 0xFF000000L
        // becomes opaque black.
        chart.axisLeft.textColor = labelColor.toInt()
        // Axis text size is 8dp converted to pixels.
        chart.axisLeft.textSize =  DateUtil.convertDpToPixel(8f).toFloat()
        chart.axisLeft.isShowOnlyMinMax = false
        chart.axisLeft.lineWidth = 0.25F
        chart.axisLeft.lineColor = android.graphics.Color.TRANSPARENT
        chart.axisLeft.isForceLabelsEnabled = false
        chart.axisLeft.setCenterAxisLabels(false)
        // The caller supplies the formatter, built from the widget, the label colour, the format
        // string and the context.
        chart.axisLeft.valueFormatter =
                getLabelFormatter(widget, labelColor, formatter, it)
        chart.axisLeft.gridLineWidth = 0.25F
        // Space is reserved above and below the value range so that the line does not touch the
        // card edges.
        chart.axisLeft.spaceTop = 30f
        chart.axisLeft.spaceBottom = 30f
        // The grid lines and the value line use the label colour, although the axis itself stays
        // invisible.
        chart.axisLeft.gridColor = labelColor.toInt()
        chart.axisLeft.setValueLineColor(labelColor.toInt())
        chart.axisRight.spaceBottom = -7f
        chart.axisLeft.setDrawAxisLine(true)

    }
    // Returns the configured but still empty container.
    return container
}


// Donut chart card: the header, the body for the current chart state (empty, loading or the
// chart with its value labels and legend) and the period selector below it.
@Composable
private fun DonutChartUi(
    widget: ZIotDonutChartWidget,
    onConfigPressed:((selectedDashBoardWidget: ZIotDonutChartWidget, widgetId: String) -> Unit),
    onCloseClicked:((selectedDashBoardWidget: ZIotDonutChartWidget) -> Unit),
    onWidgetClicked:((selectedDashBoardWidget: ZIotTitleInfo) -> Unit)?,
    onPeriodChanged:((label: String, action: String, id: String, selectedDashBoardWidget: ZIotDonutChartWidget) -> Unit),
    onLegendClicked:((
        selectedDashBoardWidget: ZIotDonutChartWidget,
        dashboardId: String,
        pointIndex: Int,
        legendLabel: String?,
        value5: String?,
        value6: String?,
        value7: String?,
        value8: String?,
        value9: String?,
        value10: String?,
        value11: String?,
        value12: String?,
        value13: String?,
        value14: String?,
        value15: String?
    ) -> Unit),
    dashboardId: String){
    // A placeholder period that is shown until the effect below replaces it with one derived from
    // dateRange; its label also feeds the header and the period row.
    var resultValue = remember{ mutableStateOf(PeriodObject("5min", 8)) }

    //whenever input parameters are changed then this below function will execute again
    LaunchedEffect(widget.dateRange) {
        // This reruns each time widget.dateRange changes, mapping the range to a supported period.
        resultValue.value=IterateSupportedPeriod(widget.dateRange)
    }
    // Logs the current label on every recomposition.
    Log.d("IterateSupportedPeriod",resultValue.value.label)

    // This runs on first composition and again whenever the label changes, but only when callBack1
    // is set. actionKey is written before onWidgetClicked so the receiver reads "period", and only
    // after that does onCloseClicked run.
    LaunchedEffect(resultValue.value.label){
        widget.callBack1?.let {
            widget.actionKey="period"
            onWidgetClicked?.invoke(widget)
            onCloseClicked(widget) }
    }

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header shows the current period label, and its config action passes the widget
        // together with widget.id.
        WidgetCardHeader(widget, resultValue.value.label, false, { onConfigPressed(widget, widget.id) })
        // Reading chartState.value subscribes this composable, so each state change swaps the body
        // shown.
        when (val state = widget.chartState.value) {
            is ZIotChartValueStateForList.Success -> {
                //here AndroidView is an composable fun to create UI for composable fun based on XML UI
                val valueEntry by widget.valueEntry
                // The Success payload; it decides both the empty branch of the view and the data
                // sets handed to the chart and to the legend.
                val dataCollector=state.data
                Column(Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // key compares dataCollector by equality, so only a payload that is not equal
                    // disposes the view and runs the factory again.
                    key(dataCollector) {
                    AndroidView(
                        factory = { context ->
                            if (dataCollector.isEmpty) {
                                // With no data the factory returns an empty full-size container
                                // and never attaches data or listeners; update is empty, so the
                                // key around this view recreates it when the data changes.
                                return@AndroidView ComposeContainer(context).apply {
                                    // The empty container fills its parent inside the 250dp box,
                                    // so the card keeps its size when there is no data.
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                }
                            }

                            ComposeContainer(context).apply {

                                // An empty title, so the chart draws no heading of its own; the
                                // card header carries the name.
                                title { "" }
                                // The data sets are handed over as a mutable list of DataSet, the
                                // same list that the legend below reads.
                                this.data(dataCollector.chartData as MutableList<DataSet>)

                                // Settings apply only when the inner config is a PieConfig; any
                                // other config passes through unchanged.
                                configure { pie ->
                                    pie.configure { config ->


                                        if (config is PieConfig) {
                                            // Hide the labels and leaders lines
                                            config.never()

                                            // toInt truncates the percentage, so a slice of 42.7
                                            // percent shows as "42%".
                                            config.setOnUpdateTextListener { pieData ->

                                                "${pieData?.percentage?.toInt()}%"
                                            }

                                            // The label passed on is the entry at pointIndex in
                                            // the clicked data set, i.e. the tapped slice's label.
                                            config.setOnClickDataSetListener { pieDoughnutDataSet, pointIndex ->
                                                println("setOnClickDataSetListener pointIndex: $pointIndex, ${pieDoughnutDataSet.getLabel(0)}")

                                                // actionKey and selectedLegend are written on the
                                                // widget before the callback, so the receiver can
                                                // read which slice was tapped from the widget
                                                // itself.
                                                widget.actionKey="legend"
                                                widget.selectedLegend=pointIndex
                                                // The eleven trailing string slots are all passed as
                                                // null; only the widget, the dashboard id, the index
                                                // and the slice label carry values.
                                                onLegendClicked(
                                                    widget,
                                                    dashboardId,
                                                    pointIndex,
                                                    pieDoughnutDataSet.getLabel(pointIndex),
                                                    null, null, null, null, null, null, null, null, null, null, null
                                                )


                                                // The toast uses the application context, so it does
                                                // not depend on the activity that hosts this view.
                                                context?.applicationContext?.let { context ->

                                                    val customToast = CustomToast.makeText(
                                                        context,
                                                        "Legend clicked",
                                                        Toast.LENGTH_SHORT
                                                    )
                                                    customToast.show()
                                                }

                                            }

                                            // The first five colour slots, indexes 0 to 4, are
                                            // overwritten with fixed hex colours, so slices past
                                            // the fifth keep whatever colours the array already
                                            // holds.
                                            config.setOnDraw { colors ->
                                                colors[0] = "#0EAB71"
                                                colors[1] = "#98DDCA"
                                                colors[2] = "#FAE04B"
                                                colors[3] = "#F05050"
                                                colors[4] = "#9B70E5"
                                            }

                                        }

                                    }
                                }

                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .size(250.dp)
                            .padding(start = 10.dp, end = 12.dp),

                        update = {
                        }
                    )
                    }

                    //Total Center label

                    Box (contentAlignment = Alignment.Center){
                        // The centre label comes from widget.valueEntry; because it is read
                        // through a delegate, a new entry recomposes this text without rebuilding
                        // the chart view.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(
                                    start = 4.dp,
                                    end = 4.dp
                                ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Text(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .padding(),
                                text = valueEntry.label,
                                style = MaterialTheme.typography.titleSmall.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                ),
                            )
                        }
                    }
                    // Value and unit sit on one bottom-aligned row, and the unit is set 2dp after
                    // the value.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = 4.dp,
                                end = 4.dp,
                                top = 4.dp,
                                bottom = 8.dp
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom
                    ) {


                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(),
                            text = valueEntry.value,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface
                            ),

                        )
                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(start = 2.dp),
                            text = valueEntry.unit,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface
                            ),

                        )

                    }



                    // The legend is built from the same data sets as the donut, so its entries
                    // follow the slice order.
                    CustomListLegendPie(dataCollector.chartData as MutableList<DataSet>)


                }

            }
            is ZIotChartValueStateForList.Error -> {

                // Error shows the empty-chart picture at 330dp and also passes the state's error.
                EmptyDashBoardDataUI(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(330.dp),
                    iconRID = R.drawable.empty_chart,
                    errorData = state.error
                )

            }
            is ZIotChartValueStateForList.Idle -> {
                // Idle shows the same 330dp empty-chart picture without any error.
                EmptyDashBoardDataUI(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(330.dp),
                    iconRID = R.drawable.empty_chart
                )
            }
            is ZIotChartValueStateForList.Loading -> {

                // Loading shows LoadingBoxUi with its defaults.
                LoadingBoxUi()
            }
        }



        // The period row follows widget.isExpand and the current period; a choice is forwarded as
        // label, action and id, with the widget added as the fourth argument of onPeriodChanged.
        PeriodExpandUi(
            modifier = Modifier.wrapContentHeight(),
            isExpended = widget.isExpand,
            iconRId=resultValue.value,
            itemSelected = resultValue.value.label,
            widgetId = widget.id,
            valueChanged = { label, action, id -> onPeriodChanged(label, action, id, widget) },

            )

    }

}
