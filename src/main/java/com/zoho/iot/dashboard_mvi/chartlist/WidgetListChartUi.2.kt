package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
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
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleKpiBar
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import kotlin.jvm.functions.Function16

@Composable
private fun columnChartUiContent(
    widget: ZIotColumnChartWidget,
    onHeaderClick: (ZIotColumnChartWidget, String) -> Unit,
    onPeriodSelected: (String, String, String, ZIotColumnChartWidget) -> Unit,
    state: MutableState<PeriodObject>,
    chartConfigurator: Function16<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *>,
    chartKey: String,
    context: Context
) {
    val liveStream = widget.isLiveStream
    val selectedPeriodObject = periodOf(state)

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The period label and header click are only offered for time grouping without a comparison key
        if (widget.groupingType == "time" && widget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true) {
            // The header click is only wired in this branch; the other header passes a no-op.
            WidgetCardHeader(widget, selectedPeriodObject.label, isLiveOf(liveStream)) {
                invokeHeaderClick(onHeaderClick, widget)
            }
        } else {
            WidgetCardHeader(widget, "", isLiveOf(liveStream), {})
        }

        val chartValue = chartValueOf(widget.chartState)

        when (chartValue) {
            is ZIotChartValueStateForList.Error -> {
                // The taller placeholder leaves room for the KPI banner, so the card keeps about
                // the same height whichever state is shown.
                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp), resId = R.drawable.empty_chart,
                        errorMessage = chartValue.error
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp), resId = R.drawable.empty_chart,
                        errorMessage = chartValue.error
                    )
                }
            }

            is ZIotChartValueStateForList.Idle -> {

                if (widget.showKpiBanner) {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp), resId = R.drawable.empty_chart
                    )
                } else {
                    EmptyDashBoardDataUI(
                        Modifier
                            .fillMaxWidth()
                            .height(250.39215.dp), resId = R.drawable.empty_chart
                    )
                }
            }

            ZIotChartValueStateForList.Loading -> {
                if (widget.showKpiBanner) {

                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(355.29413.dp),
                    )
                } else {
                    // The loading box is 260 high without a banner, while the empty and error
                    // placeholders are about 250.
                    LoadingBoxUi(
                        Modifier
                            .fillMaxWidth()
                            .height(260.39215.dp),
                    )
                }
            }

            is ZIotChartValueStateForList.Success -> {
                // A Success with no series shows the same empty placeholder as Idle rather than an
                // empty chart.
                if (chartValue.data.entryList.isNotEmpty()) {
                    // targetState is the constant true, so the content is never swapped after it
                    // first appears.
                    AnimatedContent(targetState = true, label = "") {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            if (widget.showKpiBanner) {

                                Spacer(modifier = Modifier.height(12.dp))

                                // Up to two KPI banners are stacked directly; more than two go
                                // into the paginated banner.
                                if (widget.kpiConfig.size <= 2) {
                                    widget.kpiConfig.forEachIndexed { i, kpiBanner ->

                                        val data = chartValue.kpiBannerData.getOrNull(i)
                                        // A banner is skipped when either its data or its measure
                                        // is missing, so out-of-range measureIdx values drop
                                        // silently instead of throwing.
                                        val chartMetaData = widget.chartMeasureData.getOrNull(kpiBanner.measureIdx)

                                        if (data != null && chartMetaData != null) {
                                            SingleKpiBar(kpiBanner, data, chartMetaData)
                                        }
                                    }
                                }
                                else
                                {
                                    KpiBannerPaginatedUi(widget.kpiConfig,chartValue.kpiBannerData,widget.chartMeasureData,widget.isShowSingleKpiBanner)
                                }
                            }

                            val plotColor=MaterialTheme.colorScheme.onSurface
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(250.dp),
                                contentAlignment = Alignment.TopStart,
                                ){
                            // The factory runs once per view instance, so the container and
                            // chartConfigurator are bound only on first creation; every new
                            // chartValue goes through update instead.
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
                                        val value = chartValue.data.entryList[i]
                                        // Labels, typefaces, text size, formatter and axis index
                                        // come from the DataSet at the same index in chartData, so
                                        // entryList and chartData must be parallel; a shorter
                                        // chartData or an element that is not a DataSet throws
                                        // here.
                                        val dataSet = DataSet(value, (chartValue.data.chartData[i] as DataSet).label, ZChart.ChartType.BAR)
                                        val barDataSetOption = BarDataSetOption()
                                        // Top corners rounded by 8 and bottom corners square, so
                                        // bars keep a flat base on the axis.
                                        barDataSetOption.shapeRenderer = EachCornerRoundedBarRenderer(8f, 8f, 0f, 0f)
                                        dataSet.setDataSetOption(barDataSetOption)
                                        dataSet.valueTypeface = (chartValue.data.chartData[i] as DataSet).valueTypeface
                                        dataSet.valueTextSize = (chartValue.data.chartData[i] as DataSet).valueTextSize
                                        dataSet.valueFormatter = (chartValue.data.chartData[i] as DataSet).valueFormatter
                                        dataSet.valueTextColor = (chartValue.data.chartData[i] as DataSet).valueTextColor
                                        dataSet.setAxisIndex((chartValue.data.chartData[i] as DataSet).axisIndex)
                                        // chartColorPalette is indexed by series position too, so
                                        // it needs at least as many colours as entryList has
                                        // series.
                                        dataSet.color = widget.chartColorPalette[i]
                                        // This black text colour overrides the valueTextColor
                                        // copied just above; the ChartData-level colour set after
                                        // the loop is applied last.
                                        dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.black))

                                        if (widget.chartMeasureData.isNotEmpty()) {
                                            // Only the first measure's customYAxis setting decides
                                            // drawValues, for every series; with no measures the
                                            // DataSet default stays.
                                            dataSet.drawValues = widget.chartMeasureData[0].customYAxis.hideChartValues
                                        }

                                        set.add(dataSet)
                                    }
                                    val data = ChartData(set)
                                    data.setValueTextSize(10f)
                                    data.setValueTextColor(if (Prefs.getBoolean("in_label_color", true)) IOTDelegate.applicationContext().getColor(R.color.black) else IOTDelegate.applicationContext().getColor(R.color.white))
                                    it.chart.setData(data, true)
                                    if (widget.chartMeasureData.size > 1) {

                                        // More than one measure selects the multi-column options,
                                        // otherwise the single-column ones; the choice follows the
                                        // measure count, not the number of series in entryList.
                                        it.chart.multiColumnPlotOption(isLiveOf(liveStream))
                                    } else {

                                        it.chart.singleColumnPlotOption(isLiveOf(liveStream))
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
                                .height(355.29413.dp), resId = R.drawable.empty_chart
                        )
                    } else {
                        EmptyDashBoardDataUI(
                            Modifier
                                .fillMaxWidth()
                                .height(250.39215.dp), resId = R.drawable.empty_chart
                        )
                    }
                }
            }
        }
        // The period selector is drawn below every chart state, so a period can still be changed
        // from the error, loading or empty views.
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
