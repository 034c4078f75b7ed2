package com.zoho.iot.dashboard_mvi.chartlist

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.model.datasetoption.BarDataSetOption
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.shape.Renderer.EachCornerRoundedBarRenderer
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.KpiBannerPaginatedUi
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget

@SuppressLint("UnusedBoxWithConstraintsScope", "UseKtx")
@Composable
fun ZIotHorizontalChartWidget.HorizontalChartUi(
    context: Context,
    onHeaderClick: (event: Any?, widget: ZIotHorizontalChartWidget) -> Unit,
    onPeriodChange: (uid: String, label: String, periodId: String,  widget: ZIotHorizontalChartWidget) -> Unit,
    periodState: MutableState<PeriodObject>,
    onChartEvent: (event: Any?) -> Unit,
) {
    var widget = this
    val chartTag = widget.uid
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val selected by widget.isLiveStream
        // The selected period label is shown, and the header is clickable, only for time grouping
        // when the first measure has an empty comparison key. If there are no measures, or the
        // comparison or key is null, the check is not true. The header then gets an empty label
        // and a no-op click.
        if (widget.groupingType == "time" && widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
            WidgetCardHeader(widget, periodState.value.label, selected, onHeaderClick = { onHeaderClick(Unit, widget) })
        }else {
            WidgetCardHeader(widget, "", selected, onHeaderClick = { })
        }

        val chartState = widget.chartState

        when (chartState.value) {
            is ZIotChartValueStateForList.Idle
            -> {
                // The placeholder height matches the chart area: 355.29413dp when the KPI banner
                // is shown and 250.39215dp without it. Using the same heights in every state keeps
                // the card from changing size when it moves between idle, loading, error and
                // success.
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
                        errorMessage =  (chartState.value as ZIotChartValueStateForList.Error).error
                    )
                } else {
                    EmptyDashBoardDataUI(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp),
                        image = R.drawable.empty_chart,
                        errorMessage =  (chartState.value as ZIotChartValueStateForList.Error).error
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
                val data = (chartState.value as ZIotChartValueStateForList.Success).data
                // A Success with no entries shows the empty placeholder, the same as Idle.
                if (data.entryList.isNotEmpty()) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (widget.showKpiBanner) {
                            Spacer(modifier = Modifier.height(12.dp))
                            // Up to two KPIs are drawn as separate bars. Three or more go into the
                            // paginated banner.
                            if (widget.kpiConfig.size <= 2) {
                                widget.kpiConfig.forEachIndexed { index, config ->
                                    val banner =
                                        (chartState.value as ZIotChartValueStateForList.Success).kpiBannerData.getOrNull(
                                            index
                                        )
                                    // A bar is skipped if its banner value is missing at the same
                                    // index, or if its measureIdx is out of range. This means
                                    // kpiConfig can be longer than the data without crashing.
                                    val measureData = widget.chartMeasureData.getOrNull(config.measureIdx)
                                    if (banner != null && measureData != null) {
                                        SingleKpiBar(
                                            config = config,
                                            kpiBanner = banner,
                                            chartAxisModel = measureData
                                        )
                                    }
                                }
                            } else {
                                KpiBannerPaginatedUi(
                                    kpiBannerList = widget.kpiConfig,
                                    bannerValues = (chartState.value as ZIotChartValueStateForList.Success).kpiBannerData,
                                    measureUi = widget.chartMeasureData,
                                    isSingleTab = widget.isShowSingleKpiBanner
                                )
                            }
                        }
                        // The theme colour is read here, outside the AndroidView lambdas, because
                        // MaterialTheme can only be read in a composable scope.
                        val onSurfaceColor = MaterialTheme.colorScheme.onSurface
                        AndroidView(
                            factory = { context: Context ->
                                ComposeContainer(context).apply {
                                    // The factory runs only when the view is first created.
                                    // Listeners and zoom settings therefore come from the widget
                                    // at that time, and they are not refreshed when the widget
                                    // changes. Data is pushed in update, which runs again on
                                    // recomposition.
                                    chart = ZChart(context).apply {
                                        chartSelectionListener = object : ChartSelectionListener {
                                            override fun onValueSelected(
                                                entry: Entry?,
                                                highlight: Highlight?
                                            ) {
                                                // When there is no highlight, both indexes fall back
                                                // to 0. A null highlight therefore looks like a
                                                // selection of the first entry of the first data
                                                // set. The entry index is the highlight's x
                                                // truncated to Int.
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
                                                // Highlighted data set indexes are cleared after the
                                                // deselect event is sent, so later redraws show no
                                                // highlighted bar.
                                                highLightedDataSetIndexes = arrayOf()
                                            }
                                        }
                                        valueSelectionListener = object : ValueSelectionListener {
                                            override fun onValueDeselected(
                                                entry: Entry?,
                                                highlight: Highlight?
                                            ) {
                                                // This listener reports a deselect with no data set
                                                // or entry index, unlike the selection listener
                                                // above, which passes both.
                                                onChartEvent.invoke(
                                                    ChartEvent.ChartValueDeselected(
                                                        this@HorizontalChartUi
                                                    )
                                                )
                                            }
                                        }

                                        // Turning pinch zoom off also turns off double-tap zoom,
                                        // and zoom is limited to the X axis. Otherwise the chart
                                        // zooms on both axes.
                                        isDoubleTapToZoomEnabled = !(widget.disablePinchToZoom)
                                        viewportHandler.viewPortOption.setZoomType(if (widget.disablePinchToZoom) ZChartXZoomType else ZChartXYZoomType)
                                        // The widget uid is set as the tag so this chart view can
                                        // be matched to its widget later.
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
                                    // Each entryList element pairs with data.chartData at the same
                                    // index, so chartData must be at least as long as entryList.
                                    val dataSet = DataSet(
                                        value,
                                        data.chartData[index].label,
                                        ZChart.ChartType.BAR
                                    )
                                    val barSetOption = BarDataSetOption()
                                    val shape = EachCornerRoundedBarRenderer(0f, 8f, 0f, 8f)
                                    // Corner radii are passed as four values. Only the second and
                                    // fourth are non-zero, so only two corners of each bar are
                                    // rounded and the other two stay square.
                                    barSetOption.shapeRenderer = shape
                                    dataSet.setDataSetOption(barSetOption)
                                    dataSet.valueTypeface = data.chartData[index].valueTypeface
                                    dataSet.valueTextSize = data.chartData[index].valueTextSize
                                    dataSet.valueFormatter = data.chartData[index].valueFormatter
                                    dataSet.valueTextColor = data.chartData[index].valueTextColor
                                    dataSet.axisIndex = data.chartData[index].axisIndex
                                    // The palette is indexed by data set position. It must have at
                                    // least as many colours as entryList has entries, or this
                                    // throws.
                                    dataSet.setColor(widget.chartColorPalette[index].toInt())
                                    dataSet.setValueTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.black
                                        )
                                    )
                                    if (widget.chartMeasureData.isNotEmpty())
                                        // axisId is always 0 here, so every data set takes
                                        // hideChartValues from the first measure, whatever its own
                                        // axisIndex is. The isNotEmpty check above stops this from
                                        // throwing when there are no measures.
                                        dataSet.setDrawValues(widget.chartMeasureData[axisId].customYAxis.hideChartValues)
                                    dataSet
                                }
                                val chartData = ChartData(dataSetData)
                                chartData.setValueTextSize(10f)
                                it.chart.setData(chartData, true)
                                if (widget.chartMeasureData.size > 1) {
                                    // More than one measure uses the multi-series horizontal
                                    // layout. Otherwise the single-series layout is used. Both
                                    // receive the live-stream flag.
                                    it.chart.multiHorizontalPlotOption(selected)
                                } else {
                                    it.chart.horizontalPlotOption(selected)
                                }
                                it.updateContainerLayout()
                                it.chart.getData().notifyDataChanged()
                                it.chart.notifyDataSetChanged(true)
                                // Scroll the view to the last entry of the first data set
                                if (it.chart.getData().dataSets.isNotEmpty()) {
                                    if (it.chart.getData().dataSets[0].values.isNotEmpty()) {
                                        // The view scrolls to the x of the last entry in the first
                                        // data set, so the newest values are visible after every
                                        // update. Both emptiness checks are needed because last()
                                        // throws on an empty list.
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
        // The period selector always renders below the chart, whatever the chart state is. Its
        // callback adds this widget to the three values that PeriodExpandUi reports.
        PeriodExpandUi(
            modifier = Modifier.wrapContentHeight(),
            isShowChartKpi = widget.isExpand,
            chartPeriod = periodState.value,
            widgetName = periodState.value.label,
            uid = widget.id,
            onPeriodChange = { uid, label, periodId ->
               onPeriodChange(uid, label, periodId, widget )
            },
        )


    }

}
