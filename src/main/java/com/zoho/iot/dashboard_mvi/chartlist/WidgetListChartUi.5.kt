package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.datasetoption.LineDatasetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.plot.utils.Utils
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.KpiBannerPaginatedUi
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget

// Content of the line chart card: the header, the error, idle, loading and success states
// with the KPI banners and the chart view, and the period selector at the bottom.
@Composable
private fun lineChartContent(
    widget: ZIotLineChartWidget,
    onExpandClicked: (ZIotLineChartWidget, String?) -> Unit,
    onTimePeriodReceived: (String, String, String, ZIotLineChartWidget) -> Unit,
    selectedPeriod: MutableState<PeriodObject>,
    getLabelFormatter: (ZIotLineChartWidget, Long, String, Context) -> ValueFormatter, formatter: String, context: Context
) {
    Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        val isLiveStreamSelected by widget.isLiveStream
        if (widget.groupingType == "time") {
            // The expand action and the period label are shown only for time grouping when the
            // first measure's comparison key is empty. When the list is empty or there is no
            // comparison, the chain gives null, which is not true, so the inert header is used.
            if (widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
                WidgetCardHeader(
                        zIotWidget = widget,
                        timePeriodSelected = selectedPeriod.value.label,
                        isLiveStreamSelected = isLiveStreamSelected,
                        onExpandClicked = remember(onExpandClicked, widget) {
                            { onExpandClicked(widget, null) }
                        }
                )
            } else {
                WidgetCardHeader(
                        zIotWidget = widget,
                        timePeriodSelected = "",
                        isLiveStreamSelected = isLiveStreamSelected,
                        onExpandClicked = {}
                )
            }
        } else {
            WidgetCardHeader(
                    zIotWidget = widget,
                    timePeriodSelected = "",
                    isLiveStreamSelected = isLiveStreamSelected,
                    onExpandClicked = {}
            )
        }

        val defaultLineChartState by widget.chartState

        val errorModifier = if (widget.showKpiBanner) {
            Modifier
                    .fillMaxWidth()
                    .height(355.29413.dp)
        } else {
            Modifier
                    .fillMaxWidth()
                    .height(250.39215.dp)
        }

        when (val state = defaultLineChartState) {
            is ZIotChartValueStateForList.Error -> {
                EmptyDashBoardDataUI(
                        errorModifier, R.drawable.empty_chart, error = state.error
                )
            }

            is ZIotChartValueStateForList.Idle -> {
                EmptyDashBoardDataUI(errorModifier, R.drawable.empty_chart)
            }

            // Without the KPI banner the loading box is 260.39215 dp, while the error and idle box
            // is 250.39215 dp, so the card height changes slightly between states.
            ZIotChartValueStateForList.Loading -> {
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
                // A Success with no entries shows the same empty drawable as Idle.
                if (!data.entryList.isEmpty()) {
                    Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        if (widget.showKpiBanner) {
                            Spacer(Modifier.height(12.dp))
                            // Up to two KPIs get one bar each. A KPI is skipped when its banner or
                            // its measure index has no entry, so a short kpiBannerData list drops
                            // bars instead of failing.
                            if (widget.kpiConfig.size <= 2) {
                                widget.kpiConfig.forEachIndexed { idx, kpi ->
                                    val kpiBanner =
                                            state.kpiBannerData.getOrNull(idx)
                                    val measure =
                                            widget.chartMeasureData.getOrNull(kpi.measureIdx)
                                    if (kpiBanner != null && measure != null) {
                                        SingleKpiBar(kpiConfig = kpi, kpiBanner, measure)
                                    }
                                }
                            } else {
                                // More than two KPIs go to the paginated banner.
                                KpiBannerPaginatedUi(widget.kpiConfig, state.kpiBannerData, widget.chartMeasureData, widget.isShowSingleKpiBanner)
                            }
                        }
                        val currentTextColor = MaterialTheme.colorScheme.onSurface
                        // Keeps the raw packed value of the Compose Color as a Long; it is passed
                        // on to the label formatter and turned back with toInt() for the axis
                        // colours.
                        val labelColor: Long = currentTextColor.value.toLong()

                        // Keyed on labelColor so a theme change that alters onSurface gives a new
                        // factory. The axis text and grid colours are only set inside the factory,
                        // not in update.
                        val factory: (Context) -> ComposeContainer =
                                remember(getLabelFormatter, widget, formatter, labelColor) {
                                    {
                                        lineChartContainer0(
                                                widget,
                                                labelColor,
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

                        // Rebuilds the data sets on every update. Each index of entryList must
                        // also exist in data.chartData and in widget.chartColorPalette, and each
                        // chartData element must be a DataSet, or the indexing and casts throw.
                        val update = remember(data, widget, context) {
                            { view: ComposeContainer ->

                                val sets = mutableListOf<DataSet>()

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

                                        color = widget.chartColorPalette[index]

                                        // The markers are 6 dp circles filled with the series
                                        // colour; drawShapeEnabled makes them visible.
                                        val shapeSizeInDp = 6f
                                        val shapeSizeInPx =
                                                Utils.convertDpToPixel(shapeSizeInDp).toFloat()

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
                                            drawShapeEnabled = true
                                        }
                                        // Overrides the valueTextColor copied from chartData a few
                                        // lines above, so value labels are always drawn black.
                                        valueTextColor = ContextCompat.getColor(context, R.color.black)
                                        // drawValues follows the first measure's hideChartValues
                                        // flag for every series; the default is kept when there
                                        // are no measures.
                                        if (widget.chartMeasureData.isNotEmpty())
                                            drawValues = widget.chartMeasureData[0].customYAxis.hideChartValues
                                    }
                                    sets.add(lineDataSet)
                                }

                                val line = ChartData(sets).apply {
                                    valueTextSize = 10f
                                }

                                // These steps run in order: the data is set, the container layout
                                // is refreshed, then the data and the chart are told of the change
                                // and redrawn. linePlotOption is applied only after the new data
                                // is in place.
                                view.chart.setData(line, true)
                                view.updateContainerLayout()
                                view.chart.data.notifyDataChanged()
                                view.chart.notifyDataSetChanged(true)
                                view.chart.invalidate()
                                linePlotOption(view.chart)
                                // Scrolls to the last x of the first data set, so the newest point
                                // is in view after each update; guarded because last() throws on
                                // an empty list.
                                if (view.chart.data.dataSets.isNotEmpty() && view.chart.data.dataSets[0].values.isNotEmpty()) {
                                    val lastEntry = view.chart.data.dataSets[0].values.last().x
                                    view.chart.moveViewToX(lastEntry)
                                }

                            }
                        }

                        AndroidView(factory = factory, modifier = modifier, update = update)

                    }
                } else {
                    EmptyDashBoardDataUI(errorModifier, R.drawable.empty_chart)
                }
            }

        }
        PeriodExpandUi(
                modifier = Modifier
                        .wrapContentHeight(),
                isExpanded = widget.isExpand,
                setTimePeriod = widget.period.value,
                period = widget.period.value.label,
                zIotWidgetID = widget.id,
                onTimePeriodClicked = remember(onTimePeriodReceived, widget) {
                    { t1: String, t2: String, t3: String ->
                        onTimePeriodReceived(t1, t2, t3, widget)
                    }
                }
        )
    }
}


/**
 * Builds the chart view once per factory call; widget.chartMeasureData must be non-empty, since
 * index 0 is read unguarded further down.
 */
private fun lineChartContainer0(
    widget: ZIotLineChartWidget,
    labelColor: Long,
    getLabelFormatter: (ZIotLineChartWidget, Long, String, Context) -> ValueFormatter,
    formatter: String,
    it: Context
): ComposeContainer {
    val container = ComposeContainer(it)
    container.chart.also { chart ->
        chart.setGroupingType(widget.groupingType)
        chart.setGridBackgroundColor(Color.TRANSPARENT)
        chart.setNoDataText("")
        chart.description = null
        chart.isMarkersForAllChartsEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.selectionOption.selectionType = com.zoho.charts.model.selection.SelectionOption.SelectionType.SINGLE
        // Converts 3 dp on screen into a data-space span and back to dp, which sets the smallest
        // radius a tap needs to highlight a point.
        val converter = PixelConverterUtil.createLineChartConverter()
        val span = converter.convertPixelsToDataSpan(3.dp.toFloat(chart.context))
        chart.plotOptions.lineChartOption.minHighlightRadius =
                PixelConverterUtil.convertPxToDp(span)
        chart.axisRight.isEnabled = false
        // Grid lines are turned on again below but drawn in a transparent colour, so no x grid
        // shows.
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.isGranularityEnabled = true
        val axisPositionBottom =
                com.zoho.charts.plot.interfaces.IAxis.AxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(true)
        chart.xAxis.position = axisPositionBottom
        chart.xAxis.isGranularityEnabled = true
        chart.xAxis.gridColor = Color.TRANSPARENT
        chart.xAxis.gridLineWidth = 0.25f
        chart.xAxis.setDrawLabels(true)
        // With time grouping, 3 dp of axis space is used; any other grouping gets 32 dp.
        chart.xAxis.space =
                if (widget.groupingType == "time") DateUtil.convertDpToPixel(
                        3f
                ) else  DateUtil.convertDpToPixel(
                        32f
                )
        chart.isDragEnabled = true
        chart.isScaleXEnabled = true
        chart.isScaleYEnabled = false
        chart.xAxis.isAvoidFirstLastClippingEnabled = false
        chart.xAxis.setDefaultBottomAxisLabelOption()
        chart.xAxis.labelCount = 5
        chart.setTouchEnabled(true)

        val customYAxis = widget.chartMeasureData[0].customYAxis
        // The left axis is disabled and fully transparent, yet its range, granularity, label count
        // and formatter are still set; they still shape the y scale and the grid.
        chart.axisLeft.isEnabled = false

        chart.axisLeft.setDrawGridLines(true)
        val incrementValue = customYAxis.incrementValue
        // A non-positive increment leaves the granularity as the chart sets it.
        if (incrementValue > 0f) {
            chart.axisLeft.granularity = incrementValue
            chart.axisLeft.isGranularityEnabled = true
        }
        // NaN means no bound was configured, so the chart computes that end itself.
        if (!customYAxis.axisMin.isNaN()) {
            chart.axisLeft.axisMinimum = customYAxis.axisMin
        }

        if (!customYAxis.axisMax.isNaN()) {
            chart.axisLeft.axisMaximum = customYAxis.axisMax
        }

        chart.axisLeft.opacity = 0f
        val labelCount = customYAxis.labelCount
        // If either of the first two measures has minLabels, the label count is the size of the
        // first measure's list, even when only the second measure's list is non-empty. Otherwise a
        // positive labelCount is used.
        if (widget.chartMeasureData.take(2).any { data ->
                    data.customYAxis.minLabels.isNotEmpty()
                }
        ) {
            chart.axisLeft.labelCount =
                    widget.chartMeasureData[0].customYAxis.minLabels.size
        } else {
            if (labelCount > 0) {
                chart.axisLeft.labelCount = labelCount
            }
        }
        // Falls back to the chart library's inter_medium font when the inter_regular resource
        // cannot be loaded.
        val tfRegular = ResourcesCompat.getFont(it, R.font.inter_regular)
        chart.axisLeft.typeface =
                tfRegular ?: com.zoho.charts.plot.utils.ZFont.getTypeface(
                        it,
                        com.zoho.charts.plot.utils.ZFont.inter_medium
                )
        chart.axisLeft.textColor = labelColor.toInt()
        chart.axisLeft.textSize =  DateUtil.convertDpToPixel(8f).toFloat()
        chart.axisLeft.isShowOnlyMinMax = false
        chart.axisLeft.lineWidth = 0.25F
        chart.axisLeft.lineColor = Color.TRANSPARENT
        chart.axisLeft.isForceLabelsEnabled = false
        chart.axisLeft.setCenterAxisLabels(false)
        chart.axisLeft.valueFormatter =
                getLabelFormatter(widget, labelColor, formatter, it)
        chart.axisLeft.gridLineWidth = 0.25F
        // Leaves 30 percent headroom above and below the data so lines and markers are not clipped
        // at the edges.
        chart.axisLeft.spaceTop = 30f
        chart.axisLeft.spaceBottom = 30f
        chart.axisLeft.gridColor = labelColor.toInt()
        chart.axisLeft.setValueLineColor(labelColor.toInt())
        chart.axisRight.spaceBottom = -7f
        chart.axisLeft.setDrawAxisLine(true)

    }
    return container
}
